/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: an interstitial ad of one core
 * placement. Loads complete asynchronously on the main thread; the ads are kept per placement id
 * (see StandInCore). A show plays: show, video start, video end, click, close.
 */
package com.anythink.interstitial.api;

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

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialExListener listener;
    private ATAdSourceStatusListener statusListener;
    private Map<String, Object> localExtra;
    private Map<String, Object> tkExtra;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialExListener listener) {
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
        StandInCore.load(placementId, StandInCore.FORMAT_INTERSTITIAL, localExtra, statusListener, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onInterstitialAdLoadFail(error);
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
        final ATInterstitialExListener l = listener;
        if (l == null) {
            return;
        }
        if (adInfo == null) {
            StandInCore.play(new Runnable() {
                @Override
                public void run() {
                    l.onInterstitialAdVideoError(ErrorCode.getErrorCode("4001", "", "No Cache."));
                }
            });
            return;
        }
        StandInCore.play(new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdShow(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdVideoStart(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdVideoEnd(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdClicked(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                l.onInterstitialAdClose(adInfo);
            }
        });
    }
}
