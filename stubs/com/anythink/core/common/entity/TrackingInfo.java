/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the tracking data of one filled
 * ad, filled in further when it is shown.
 */
package com.anythink.core.common.entity;

import java.util.Map;

public class TrackingInfo {
    private final String requestId;
    private final String placementId;
    public String showRequestId;
    public String scenario;
    private String showId;
    private String packageName;
    private Map<String, Object> customInfo;

    public TrackingInfo(String requestId, String placementId) {
        this.requestId = requestId;
        this.placementId = placementId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCustomInfo(Map<String, Object> customInfo) {
        this.customInfo = customInfo;
    }

    @Override
    public String toString() {
        return "requestId=" + requestId + ", placementId=" + placementId + ", showRequestId=" + showRequestId
                + ", showId=" + showId + ", scenario=" + scenario + ", packageName=" + packageName
                + ", customInfo=" + customInfo;
    }
}
