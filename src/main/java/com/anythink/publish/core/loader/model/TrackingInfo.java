package com.anythink.publish.core.loader.model;

/**
 * The tracking of one load of a handler: its id and the time it started or was last reported.
 */
public class TrackingInfo {
    private String trackingId;
    private long lastReportTime;

    public String getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(String trackingId) {
        this.trackingId = trackingId;
    }

    /** The load started: the first report measures its request time from here. */
    public void setStartTime(long startTime) {
        this.lastReportTime = startTime;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }
}
