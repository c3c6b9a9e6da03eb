/*
 * Runnable posted on the main thread that delivers the loader's nativeAds list, read at run time,
 * to the native listener; listener exceptions go to KlevinManager.reportException.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.NativeAd;

class NativeAdNotifier implements Runnable {
    final NativeAdLoader loader;

    NativeAdNotifier(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            if (loader.listener != null) {
                ((NativeAd.NativeAdLoadListener) loader.listener).onAdLoaded(loader.nativeAds);
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
