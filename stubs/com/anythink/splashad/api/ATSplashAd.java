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
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInCore;

public class ATSplashAd extends StandInCore.Ad {
    private final ATSplashExListener listener;
    private final int fetchTimeout;
    private volatile int loadCount;
    private volatile boolean timedOut;

    public ATSplashAd(Context context, String placementId, ATSplashExListener listener, int fetchTimeout, String defaultConfig) {
        super(placementId);
        this.listener = listener;
        this.fetchTimeout = fetchTimeout;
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
        load(StandInCore.FORMAT_SPLASH, new StandInCore.LoadResult() {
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

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo adInfo = take();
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
