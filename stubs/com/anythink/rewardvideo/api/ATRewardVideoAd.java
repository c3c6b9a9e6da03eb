/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: a rewarded-video ad of one core
 * placement. Loads complete asynchronously on the main thread; the ads are kept per placement id
 * (see StandInCore). A show plays: play start, click, play end, reward, close.
 */
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.StandInCore;

public class ATRewardVideoAd extends StandInCore.Ad {
    private ATRewardVideoExListener listener;

    public ATRewardVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATRewardVideoExListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(StandInCore.FORMAT_REWARDED_VIDEO, new StandInCore.LoadResult() {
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

    public void show(Activity activity) {
        final ATAdInfo adInfo = take();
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
        // Every show with a cached ad plays a click and a reward without any user action, always
        // in this fixed order on the main thread; the real SDK reports a click only when the user
        // taps the ad.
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
