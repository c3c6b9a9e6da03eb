package com.tencent.klevin.ads.nativ.express;

import com.tencent.klevin.ads.ad.NativeExpressAd;
import com.tencent.klevin.ads.ad.NativeExpressAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;

/**
 * A native express ad as the host gets it: the request it answers and the ad, whose web template
 * arrives after it is handed over.
 */
public class NativeExpressAdImpl implements NativeExpressAd {
    final NativeExpressAdRequest request;
    final AdInfo adInfo;

    public NativeExpressAdImpl(NativeExpressAdRequest request, AdInfo adInfo) {
        this.request = request;
        this.adInfo = adInfo;
    }

    /** The ad behind it: what adapters render and report from. */
    public AdInfo getAdInfo() {
        return adInfo;
    }
}
