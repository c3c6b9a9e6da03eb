/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: counts the shows of each
 * placement (the core's frequency capping reads these; the stand-in has no capping, so it only
 * counts and logs).
 */
package com.anythink.core.common;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.entity.AdCacheInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdShowRecorder {
    private static final AdShowRecorder INSTANCE = new AdShowRecorder();

    private final Map<String, Integer> shows = new ConcurrentHashMap<>();

    private AdShowRecorder() {
    }

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    public void recordShow(Context context, AdCacheInfo cacheInfo) {
        String placementId = cacheInfo.getAdapter().getTrackingInfo().getPlacementId();
        int count = shows.merge(placementId, 1, Integer::sum);
        Log.i("AdShowRecorder", "show " + count + " of placement " + placementId);
    }
}
