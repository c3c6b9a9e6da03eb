package com.tencent.klevin.ads.ad;

import com.tencent.klevin.listener.AdLoadListener;

import java.util.List;

/**
 * A loaded native express ad, which the SDK renders from its web template.
 */
public interface NativeExpressAd {

    interface NativeExpressAdLoadListener extends AdLoadListener<List<NativeExpressAd>> {
    }
}
