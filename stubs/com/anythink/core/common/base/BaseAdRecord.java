/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the record of one filled ad.
 */
package com.anythink.core.common.base;

import com.anythink.core.api.ATAdInfo;

public class BaseAdRecord {
    private final ATAdInfo adInfo;

    public BaseAdRecord(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    ATAdInfo getAdInfo() {
        return adInfo;
    }
}
