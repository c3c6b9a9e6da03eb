/*
 * Adds nothing to NativeAdImpl; only the class tells which layout the ad uses.
 */
package com.tencent.klevin.ad.nativ;

import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;

/**
 * A native ad of template 201.
 */
public class Template201NativeAd extends NativeAdImpl {

    public Template201NativeAd(NativeAdRequest request, AdInfo adInfo) {
        super(request, adInfo);
    }
}
