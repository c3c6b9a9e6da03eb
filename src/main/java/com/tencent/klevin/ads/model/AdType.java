package com.tencent.klevin.ads.model;

/**
 * The kinds of ad; each has its own switch in the ad config where one exists.
 */
public enum AdType {
    SPLASH_AD,
    REWARD_AD,
    INTERSTITIAL_AD,
    NATIVE_AD,
    NATIVE_EXPRESS_AD
}
