package com.anythink.publish.core.ad;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

/**
 * The show events of an ad, as the handlers send them. Every method does nothing here: each format
 * overrides only the events it has.
 */
public class AdEventListener {
    public void onAdShow(ATAdInfo adInfo) {
    }

    public void onAdClick(ATAdInfo adInfo) {
    }

    public void onAdClose(ATAdInfo adInfo) {
    }

    public void onAdVideoStart(ATAdInfo adInfo) {
    }

    public void onAdVideoEnd(ATAdInfo adInfo) {
    }

    public void onAdVideoPlayFail(AdError error, ATAdInfo adInfo) {
    }

    public void onAdReward(ATAdInfo adInfo) {
    }

    public void onNativeAdVideoStart() {
    }

    public void onNativeAdVideoEnd() {
    }

    public void onNativeAdVideoProgress(int progress) {
    }
}
