/*
 * Runnable posted on the main thread that delivers the loader's nativeExpressAds list, read at run
 * time, to the express listener; listener exceptions go to KlevinManager.reportException.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.NativeExpressAd;

class NativeExpressAdNotifier implements Runnable {
    final NativeExpressAdLoader loader;

    NativeExpressAdNotifier(NativeExpressAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            if (loader.listener != null) {
                ((NativeExpressAd.NativeExpressAdLoadListener) loader.listener).onAdLoaded(loader.nativeExpressAds);
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
