/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: a rewarded-video ad of one core
 * placement. Loads complete asynchronously on the main thread; the ads are kept per placement id
 * (see StandInCore). A show plays: play start, click, play end, reward, close.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.StandInCore;

import java.util.List;
import java.util.Map;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoExListener listener;
    private ATAdSourceStatusListener statusListener;
    private Map<String, Object> localExtra;
    private Map<String, Object> tkExtra;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setTKExtra(Map<String, Object> tkExtra) {
        this.tkExtra = tkExtra;
    }

    public void load() {
        StandInCore.load(placementId, StandInCore.FORMAT_REWARDED_VIDEO, localExtra, statusListener, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailed(error);
                }
            }
        });
    }

    public boolean isAdReady() {
        return checkAdStatus().isReady();
    }

    public ATAdStatusInfo checkAdStatus() {
        return StandInCore.checkAdStatus(placementId);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return StandInCore.checkValidAdCaches(placementId);
    }

    public static void entryAdScenario(String placementId, String scenarioId, Map<String, Object> tkExtra) {
        StandInCore.entryAdScenario(placementId, scenarioId);
    }

    public void show(Activity activity) {
        final ATAdInfo adInfo = StandInCore.take(placementId, tkExtra);
        final ATRewardVideoExListener l = listener;
        if (l == null) {
            return;
        }
        if (adInfo == null) {
            StandInCore.play(new Runnable() {
                @Override
                public void run() {
                    l.onRewardedVideoAdPlayFailed(ErrorCode.getErrorCode("4001", "", "No Cache."), new ATAdInfo());
                }
            });
            return;
        }
        StandInCore.play(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdPlayStart(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdPlayClicked(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdPlayEnd(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onReward(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdClosed(adInfo);
            }
        });
    }
}
