/*
 * Links material caching to the loader: success continues with handleAdLoaded, which announces the
 * ad, while failure posts the image-download error instead.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.ads.bean.AdInfo;

class InterstitialCacheCallback extends AdInfo.SimpleCacheMaterialCallback {
    final InterstitialAdLoader loader;

    InterstitialCacheCallback(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCached(AdInfo adInfo) {
        loader.handleAdLoaded(adInfo);
    }

    @Override
    public void onFailed() {
        loader.postErrorCode(AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
    }
}
