package com.anythink.publish.splash.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.publish.core.api.APExtraInfo;

public interface APSplashEventListener {

    /**
     * Callback for an ad impression.
     */
    void onAdShow(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback for an ad click.
     */
    void onAdClick(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback when the splash ad is dismissed.
     */
    void onAdDismiss(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

}
