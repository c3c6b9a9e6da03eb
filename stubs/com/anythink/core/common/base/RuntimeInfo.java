/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the state the core keeps while
 * it runs: the ad on screen for each placement.
 */
package com.anythink.core.common.base;

import com.anythink.core.common.entity.AdCacheInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RuntimeInfo {
    private final Map<String, AdCacheInfo> showing = new ConcurrentHashMap<>();

    RuntimeInfo() {
    }

    public void setShowingCache(String placementId, AdCacheInfo cache) {
        if (cache == null) {
            showing.remove(placementId);
        } else {
            showing.put(placementId, cache);
        }
    }

    /** The ad of the placement that is on screen, or null. */
    public AdCacheInfo getShowingCache(String placementId) {
        return showing.get(placementId);
    }
}
