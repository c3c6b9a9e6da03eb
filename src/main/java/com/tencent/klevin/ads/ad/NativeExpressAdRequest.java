package com.tencent.klevin.ads.ad;

import com.tencent.klevin.ads.model.AdType;

/**
 * A request for adCount ads of a position.
 */
public class NativeExpressAdRequest extends AdRequest {

    public NativeExpressAdRequest(long posId, int adCount) {
        super(AdType.NATIVE_EXPRESS_AD, posId, adCount);
    }
}
