/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the loader of a native
 * placement. Loads complete asynchronously on the main thread; the ads are kept per placement id
 * (see StandInCore), and getNativeAd() takes one out.
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInCore;

import java.util.List;
import java.util.Map;

public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private ATAdSourceStatusListener statusListener;
    private Map<String, Object> localExtra;
    private Map<String, Object> tkExtra;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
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

    public void makeAdRequest() {
        StandInCore.load(placementId, StandInCore.FORMAT_NATIVE, localExtra, statusListener, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(error);
                }
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return StandInCore.checkAdStatus(placementId);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return StandInCore.checkValidAdCaches(placementId);
    }

    /** Takes the next loaded ad out of the cache; null when nothing is cached. */
    public NativeAd getNativeAd() {
        ATAdInfo adInfo = StandInCore.take(placementId, tkExtra);
        return adInfo == null ? null : new NativeAd(adInfo);
    }

    public static void entryAdScenario(String placementId, String scenarioId, Map<String, Object> tkExtra) {
        StandInCore.entryAdScenario(placementId, scenarioId);
    }
}
