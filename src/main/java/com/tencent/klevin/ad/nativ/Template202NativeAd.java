/*
 * Adds nothing to NativeAdImpl; only the class tells which layout the ad uses.
 */
package com.tencent.klevin.ad.nativ;

import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;

/**
 * A native ad of template 202.
 */
public class Template202NativeAd extends NativeAdImpl {

    public Template202NativeAd(NativeAdRequest request, AdInfo adInfo) {
        super(request, adInfo);
    }
}
