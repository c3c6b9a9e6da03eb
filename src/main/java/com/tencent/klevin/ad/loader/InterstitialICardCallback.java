/*
 * Callback for iCard material cached after the interstitial is already announced; both outcomes
 * only log, so a failure never reaches the listener or changes the load result.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;

class InterstitialICardCallback extends AdInfo.SimpleCacheMaterialCallback {
    final InterstitialAdLoader loader;

    InterstitialICardCallback(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCached(AdInfo adInfo) {
        Logger.debug("KLEVINSDK_interstitialLoad", "cache icard material success");
    }

    @Override
    public void onFailed() {
        Logger.debug("KLEVINSDK_interstitialLoad", "cache icard material failed");
    }
}
