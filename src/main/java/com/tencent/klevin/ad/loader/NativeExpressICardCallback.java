/*
 * Callback for iCard material cached after the express ads are already announced; both outcomes
 * only log, so a failure never reaches the listener or changes the load result.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;

class NativeExpressICardCallback extends AdInfo.SimpleCacheMaterialCallback {
    final NativeExpressAdLoader loader;

    NativeExpressICardCallback(NativeExpressAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCached(AdInfo adInfo) {
        Logger.debug("KLEVINSDK_nativeLoad", "cache icard material success");
    }

    @Override
    public void onFailed() {
        Logger.debug("KLEVINSDK_nativeLoad", "cache icard material failed");
    }
}
