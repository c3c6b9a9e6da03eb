/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the managers by placement id,
 * and the placements that load automatically (those that have been loaded with a request type
 * other than 0).
 */
package com.anythink.core.common;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdManagerRegistry {
    private static final AdManagerRegistry INSTANCE = new AdManagerRegistry();

    private final Map<String, BaseAdManager> managers = new ConcurrentHashMap<>();
    private final Set<String> autoLoadPlacements = ConcurrentHashMap.newKeySet();

    private AdManagerRegistry() {
    }

    public static AdManagerRegistry getInstance() {
        return INSTANCE;
    }

    public BaseAdManager getManager(String placementId) {
        return managers.get(placementId);
    }

    public void putManager(String placementId, BaseAdManager manager) {
        managers.put(placementId, manager);
    }

    void addAutoLoadPlacement(String placementId) {
        autoLoadPlacements.add(placementId);
    }

    public boolean isAutoLoadPlacement(String placementId) {
        return autoLoadPlacements.contains(placementId);
    }
}
