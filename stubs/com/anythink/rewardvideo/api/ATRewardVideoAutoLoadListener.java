/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the results of the automatic
 * loads of a rewarded-video placement.
 */
package com.anythink.rewardvideo.api;

import com.anythink.core.api.AdError;

public interface ATRewardVideoAutoLoadListener {
    void onRewardVideoAutoLoaded(String placementId);

    void onRewardVideoAutoLoadFail(String placementId, AdError adError);
}
