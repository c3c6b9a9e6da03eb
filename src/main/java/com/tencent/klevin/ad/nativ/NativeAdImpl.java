package com.tencent.klevin.ad.nativ;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;

/**
 * A native ad as the host gets it; its class tells the template it is laid out in.
 */
public abstract class NativeAdImpl implements NativeAd {
    final NativeAdRequest request;
    final AdInfo adInfo;

    protected NativeAdImpl(NativeAdRequest request, AdInfo adInfo) {
        this.request = request;
        this.adInfo = adInfo;
    }
}
