package com.anythink.publish.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APExtraInfo;

public interface APInterstitialListener {
    void onInterstitialAdShow(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback for a ad clicked event.
     */
    void onInterstitialAdClicked(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback for a close button click event.
     */
    void onInterstitialAdClose(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback when the video starts to play.
     */
    void onInterstitialAdVideoStart(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback when the video ends.
     */
    void onInterstitialAdVideoEnd(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback when the video error occurs.
     */
    void onInterstitialAdVideoError(String sourcePlacementId, AdError adError, APExtraInfo apExtraInfo);
}
