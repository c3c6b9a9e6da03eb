/*
 * Maps each kind of ad to the name that reports give it.
 */
package com.tencent.klevin.ad.common;

import com.tencent.klevin.ads.model.AdType;

/**
 * The names reports give the kinds of ad.
 */
public class AdTypeNames {

    public static String getName(AdType type) {
        switch (type) {
            case SPLASH_AD:
                return "SplashAD";
            case REWARD_AD:
                return "RewardAD";
            case INTERSTITIAL_AD:
                return "InterstitialAD";
            case NATIVE_AD:
                return "NativeAD";
            // Any type not named above, NATIVE_EXPRESS_AD included, gets "NativeExpressAD". A null
            // type throws NullPointerException at the switch.
            default:
                return "NativeExpressAD";
        }
    }
}
