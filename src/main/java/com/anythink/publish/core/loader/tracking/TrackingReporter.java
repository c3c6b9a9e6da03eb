package com.anythink.publish.core.loader.tracking;

import com.anythink.publish.core.common.ReportUtil;

/**
 * Reports the tracking of loads. The layer has no tracking endpoint: reports go to the log.
 */
public final class TrackingReporter {
    private TrackingReporter() {
    }

    /**
     * @param requestTime ms since the load started or since the last report
     * @param layer       1: filled from the high-price pool, 2: from the placement itself
     */
    public static void reportTracking(String tpPlacementId, String apPlacementId, String trackingId, long requestTime, int layer) {
        ReportUtil.record("tracking: apPlacementId: " + apPlacementId + ", tpPlacementId: " + tpPlacementId
                + ", trackingId: " + trackingId + ", requestTime: " + requestTime + ", layer: " + layer);
    }

    /** A load was asked for while the handler was still loading. */
    public static void reportLoading(String apPlacementId, String tpPlacementId, String trackingId) {
        ReportUtil.record("tracking: still loading, apPlacementId: " + apPlacementId + ", tpPlacementId: " + tpPlacementId
                + ", trackingId: " + trackingId);
    }
}
