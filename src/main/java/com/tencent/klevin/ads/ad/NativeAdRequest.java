package com.tencent.klevin.ads.ad;

import com.tencent.klevin.ads.model.AdType;

/**
 * A request for adCount ads of a position.
 */
public class NativeAdRequest extends AdRequest {

    public NativeAdRequest(long posId, int adCount) {
        super(AdType.NATIVE_AD, posId, adCount);
    }
}
