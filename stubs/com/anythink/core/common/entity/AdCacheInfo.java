/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: one cached ad of a placement,
 * with the number of times it was shown.
 */
package com.anythink.core.common.entity;

import com.anythink.core.api.ATBaseAdAdapter;

public class AdCacheInfo {
    private final ATBaseAdAdapter adapter;
    private int showCount;

    public AdCacheInfo(ATBaseAdAdapter adapter) {
        this.adapter = adapter;
    }

    public ATBaseAdAdapter getAdapter() {
        return adapter;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
