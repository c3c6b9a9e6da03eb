/*
 * Runnable posted on the main thread that hands the built interstitial to the loader's listener; a
 * null listener is skipped, and listener exceptions go to KlevinManager.reportException.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.InterstitialAd;

class InterstitialAdNotifier implements Runnable {
    final InterstitialAdLoader loader;
    final InterstitialAd ad;

    InterstitialAdNotifier(InterstitialAdLoader loader, InterstitialAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public void run() {
        try {
            if (loader.listener != null) {
                ((InterstitialAd.InterstitialAdLoadListener) loader.listener).onAdLoaded(ad);
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
