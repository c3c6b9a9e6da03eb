/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: makes the ATAdInfo given to the
 * app for a record.
 */
package com.anythink.core.common.base;

import com.anythink.core.api.ATAdInfo;

public final class AdInfoFactory {
    private AdInfoFactory() {
    }

    /** The info of the record's ad, or an empty info (eCPM 0) for a null record. */
    public static ATAdInfo create(BaseAdRecord record) {
        return record == null ? new ATAdInfo() : record.getAdInfo();
    }
}
