/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: an interstitial ad of one core
 * placement. Loads complete asynchronously on the main thread; the ads are kept per placement id
 * (see StandInCore). A show plays: show, video start, video end, click, close.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.StandInCore;

public class ATInterstitial extends StandInCore.Ad {
    private ATInterstitialExListener listener;

    /**
     * The context is ignored in this stub, whereas the SDK's interstitial keeps it to load the ad.
     */
    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialExListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(StandInCore.FORMAT_INTERSTITIAL, new StandInCore.LoadResult() {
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

    /**
     * The activity is ignored and nothing is displayed in this stub: it only posts the listener
     * callbacks, unlike the SDK, which shows the interstitial over the activity.
     */
    public void show(Activity activity) {
        final ATAdInfo adInfo = take();
        final ATInterstitialExListener l = listener;
        // Without a listener the cached ad has already been taken, yet nothing is shown.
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
