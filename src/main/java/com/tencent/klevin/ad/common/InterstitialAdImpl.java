package com.tencent.klevin.ad.common;

import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;

/**
 * An interstitial ad as the host gets it: the request it answers and the ad.
 */
public class InterstitialAdImpl implements InterstitialAd {
    final InterstitialAdRequest request;
    final AdInfo adInfo;

    public InterstitialAdImpl(InterstitialAdRequest request, AdInfo adInfo) {
        this.request = request;
        this.adInfo = adInfo;
    }
}
