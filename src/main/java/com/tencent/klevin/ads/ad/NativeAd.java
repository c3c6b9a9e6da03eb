package com.tencent.klevin.ads.ad;

import com.tencent.klevin.listener.AdLoadListener;

import java.util.List;

/**
 * A loaded native ad, which the host lays out itself.
 */
public interface NativeAd {

    interface NativeAdLoadListener extends AdLoadListener<List<NativeAd>> {
    }
}
