/*
 * Loads rewarded video ads. On top of BaseAdLoader's handling, it tells the app-wide auto-load
 * listener about results for placements registered for auto-load. Only requests with a nonzero
 * request type notify that listener. On failure it also schedules a delayed retry on the
 * placement's RewardVideoManager before the listener hears of the failure.
 */
package com.anythink.rewardvideo.loader;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;
import com.anythink.core.common.AdManagerRegistry;
import com.anythink.core.common.BaseAdLoader;
import com.anythink.core.common.base.SdkContext;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;

public final class RewardVideoLoader extends BaseAdLoader {

    protected RewardVideoLoader(Context context) {
        super(context);
    }

    @Override
    public void onLoadSuccess() {
        // The base handling finishes before the auto-load listener is notified.
        super.onLoadSuccess();

        if (AdManagerRegistry.getInstance().isAutoLoadPlacement(placementId)) {
            if (requestType != 0) {
                ATRewardVideoAutoLoadListener listener = AutoLoadConfig.getInstance().autoLoadListener;
                if (listener != null) {
                    listener.onRewardVideoAutoLoaded(placementId);
                }
            }
        }
    }


    @Override
    public void onAdapterLoaded(ATBaseAdAdapter adapter) {
    }

    @Override
    public void onLoadFail(AdError adError) {
        super.onLoadFail(adError);

        if (AdManagerRegistry.getInstance().isAutoLoadPlacement(placementId)) {
            if (requestType != 0) {
                ATRewardVideoAutoLoadListener listener = AutoLoadConfig.getInstance().autoLoadListener;

                // Finds the manager by placement id, creating one if the registry lacks it, and
                // queues the retry even when no listener is set.
                RewardVideoManager.getInstance(SdkContext.getInstance().getContext(), placementId).scheduleAutoLoad();

                if (listener != null) {
                    listener.onRewardVideoAutoLoadFail(placementId, adError);
                }
            }
        }
    }
}
