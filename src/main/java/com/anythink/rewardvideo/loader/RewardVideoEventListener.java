/*
 * Forwards one rewarded-video adapter's events to the app's ATRewardVideoListener, attaching ad
 * info built from the adapter's unit group info. A callback is skipped when no listener was given.
 * On play failure and close, the runtime's showing cache for the adapter's placement is cleared
 * first, so that step happens even without a listener.
 */
package com.anythink.rewardvideo.loader;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.base.AdInfoFactory;
import com.anythink.core.common.base.RuntimeInfo;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoEventListener;

/**
 * Forwards the play events of one shown adapter to the app's listener, with the adapter's ad info.
 * When the ad is closed or fails to play, the placement no longer has an ad on screen.
 */
public class RewardVideoEventListener implements CustomRewardVideoEventListener {
    private final CustomRewardVideoAdapter adapter;
    private final RuntimeInfo runtimeInfo;
    private final ATRewardVideoListener listener;

    public RewardVideoEventListener(CustomRewardVideoAdapter adapter, RuntimeInfo runtimeInfo, ATRewardVideoListener listener) {
        this.adapter = adapter;
        this.runtimeInfo = runtimeInfo;
        this.listener = listener;
    }

    /**
     * A new AdInfoFactory.create call on each event, so every callback gets info built from the
     * adapter's current unit group info.
     */
    private ATAdInfo adInfo() {
        return AdInfoFactory.create(adapter.getUnitGroupInfo());
    }

    /**
     * Sets the showing cache of the placement, whose id comes from the adapter's tracking info, to
     * null.
     */
    private void endShowing() {
        runtimeInfo.setShowingCache(adapter.getTrackingInfo().getPlacementId(), null);
    }

    @Override
    public void onRewardedVideoAdPlayStart() {
        if (listener != null) {
            listener.onRewardedVideoAdPlayStart(adInfo());
        }
    }

    @Override
    public void onRewardedVideoAdPlayEnd() {
        if (listener != null) {
            listener.onRewardedVideoAdPlayEnd(adInfo());
        }
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError) {
        // Cleared before the listener is told, so the callback already finds no showing cache for
        // the placement.
        endShowing();
        if (listener != null) {
            listener.onRewardedVideoAdPlayFailed(adError, adInfo());
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        endShowing();
        if (listener != null) {
            listener.onRewardedVideoAdClosed(adInfo());
        }
    }

    @Override
    public void onRewardedVideoAdPlayClicked() {
        if (listener != null) {
            listener.onRewardedVideoAdPlayClicked(adInfo());
        }
    }

    @Override
    public void onReward() {
        if (listener != null) {
            listener.onReward(adInfo());
        }
    }
}
