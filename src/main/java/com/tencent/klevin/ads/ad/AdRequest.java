package com.tencent.klevin.ads.ad;

import com.tencent.klevin.ads.model.AdType;

/**
 * What the host asks for: a kind of ad, the ad position the platform gave it, and how many ads.
 */
public abstract class AdRequest {
    private final AdType adType;
    private final long posId;
    private final int adCount;

    protected AdRequest(AdType adType, long posId, int adCount) {
        this.adType = adType;
        this.posId = posId;
        this.adCount = adCount;
    }

    public AdType getAdType() {
        return adType;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }
}
