/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: a splash ad of one core
 * placement. A load not done within the fetch timeout reports onAdLoadTimeout() and, when the ad
 * arrives later, onAdLoaded(true). The default config names a fallback ad source for a first launch
 * without a strategy; the stand-in has its one source only and takes no fallback. A show puts the
 * ad's view into the container and plays: show, click, dismiss (which removes the view).
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInCore;

import java.util.List;
import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private final ATSplashExListener listener;
    private final int fetchTimeout;
    private ATAdSourceStatusListener statusListener;
    private Map<String, Object> localExtra;
    private Map<String, Object> tkExtra;
    private volatile int loadCount;
    private volatile boolean timedOut;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchTimeout, String defaultConfig) {
        this.placementId = placementId;
        this.listener = listener;
        this.fetchTimeout = fetchTimeout;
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

    public void loadAd() {
        final int load = ++loadCount;
        timedOut = false;
        StandInCore.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load == loadCount && !timedOut) {
                    timedOut = true;
                    listener.onAdLoadTimeout();
                }
            }
        }, fetchTimeout);
        StandInCore.load(placementId, StandInCore.FORMAT_SPLASH, localExtra, statusListener, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                if (load == loadCount) {
                    listener.onAdLoaded(timedOut);
                    loadCount++;
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (load == loadCount) {
                    listener.onNoAdError(error);
                    loadCount++;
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

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo adInfo = StandInCore.take(placementId, tkExtra);
        if (adInfo == null) {
            return;
        }
        final TextView adView = new TextView(activity);
        adView.setText(adInfo.getNetworkPlacementId());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandInCore.play(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClick(adInfo);
            }
        }, new Runnable() {
            @Override
            public void run() {
                container.removeView(adView);
                listener.onAdDismiss(adInfo, new ATSplashAdExtraInfo());
            }
        });
    }
}
