/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the adapter of one filled
 * rewarded-video ad. A show plays: play start, click, play end, reward, close, on the main thread.
 */
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.StandInCore;
import com.anythink.core.common.base.BaseAdRecord;
import com.anythink.core.common.entity.TrackingInfo;

import java.lang.ref.WeakReference;

public class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private ATEventInterface downloadListener;

    public CustomRewardVideoAdapter(TrackingInfo trackingInfo, BaseAdRecord record) {
        super(trackingInfo, record);
    }

    /** The activity a show without one of its own uses. */
    public void refreshActivityContext(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setScenario(String scenario) {
        getTrackingInfo().scenario = scenario;
    }

    /** Receives the download events of app-download ads; the stand-in serves none. */
    public void setAdDownloadListener(ATEventInterface downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void internalShow(Activity activity, final CustomRewardVideoEventListener listener) {
        if (activity == null && activityRef.get() == null) {
            StandInCore.play(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardedVideoAdPlayFailed(ErrorCode.getErrorCode("4006", "", "No activity to show in."));
                }
            });
            return;
        }
        StandInCore.play(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayStart();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdPlayEnd();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onReward();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
