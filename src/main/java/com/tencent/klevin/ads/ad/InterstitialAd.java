package com.tencent.klevin.ads.ad;

import com.tencent.klevin.listener.AdLoadListener;

/**
 * A loaded interstitial ad, its material already cached.
 */
public interface InterstitialAd {

    interface InterstitialAdLoadListener extends AdLoadListener<InterstitialAd> {
    }
}
