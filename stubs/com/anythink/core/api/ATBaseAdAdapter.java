/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the adapter that holds one
 * filled ad of an ad network, with its tracking info and its record.
 */
package com.anythink.core.api;

import com.anythink.core.common.base.BaseAdRecord;
import com.anythink.core.common.entity.TrackingInfo;

public abstract class ATBaseAdAdapter {
    private final TrackingInfo trackingInfo;
    private final BaseAdRecord unitGroupInfo;

    protected ATBaseAdAdapter(TrackingInfo trackingInfo, BaseAdRecord unitGroupInfo) {
        this.trackingInfo = trackingInfo;
        this.unitGroupInfo = unitGroupInfo;
    }

    public TrackingInfo getTrackingInfo() {
        return trackingInfo;
    }

    /** The record of the filled ad (its ad source and eCPM). */
    public BaseAdRecord getUnitGroupInfo() {
        return unitGroupInfo;
    }
}
