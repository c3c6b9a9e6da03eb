package com.anythink.publish.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APExtraInfo;

public interface APRewardVideoListener {

    /**
     * Callback when the video playback begins.
     */
    void onRewardedVideoAdPlayStart(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback for the video ending.
     */
    void onRewardedVideoAdPlayEnd(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback for failure in playing a video ad.
     */
    void onRewardedVideoAdPlayFailed(String sourcePlacementId, AdError error, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback for the video being closed.
     */
    void onRewardedVideoAdClosed(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * Callback when a video ad is clicked.
     */
    void onRewardedVideoAdPlayClicked(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    /**
     * This is a callback for the video reward
     */
    void onReward(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);
}
