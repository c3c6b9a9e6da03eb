package com.tencent.klevin.ads.ad;

import com.tencent.klevin.ads.model.AdType;

/**
 * A request for one interstitial ad of a position.
 */
public class InterstitialAdRequest extends AdRequest {

    public InterstitialAdRequest(long posId) {
        super(AdType.INTERSTITIAL_AD, posId, 1);
    }
}
