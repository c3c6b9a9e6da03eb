/*
 * Interstitial loader: it keeps only the first parsed ad, optionally starts its web template
 * fetch, and caches its material. The cache callback then calls handleAdLoaded, which posts the
 * finished ad to the listener on the main thread.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ad.common.InterstitialAdImpl;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.config.AdConfigStore;

import java.util.List;

public class InterstitialAdLoader extends BaseAdLoader {
    /**
     * Holds the chosen ad; an empty list leaves any earlier value in place.
     */
    private AdInfo adInfo;

    public InterstitialAdLoader(InterstitialAdRequest adRequest, InterstitialAd.InterstitialAdLoadListener listener) {
        super(adRequest, listener);
    }

    @Override
    void onAdsLoaded(List<AdInfo> list) {
        if (list != null && list.size() > 0) {
            adInfo = list.get(0);
        }
        if (adInfo != null) {
            if (AdConfigStore.getInstance().isInterstitialWebEnabled()) {
                cacheWebTemplate(adInfo);
            }
            adInfo.cacheAd(new InterstitialCacheCallback(this));
        }
    }

    /**
     * Runs after material caching succeeds. The ad is announced before iCard material is cached,
     * and that caching reads the field, not the argument.
     */
    void handleAdLoaded(AdInfo adInfo) {
        Logger.info("KLEVINSDK_interstitialLoad", "ad load success: " + adRequest.getAdType());
        initWebViewManager();
        InterstitialAdImpl ad = new InterstitialAdImpl((InterstitialAdRequest) adRequest, adInfo);
        handler.post(new InterstitialAdNotifier(this, ad));
        if (this.adInfo != null && this.adInfo.getICardInfo() != null) {
            this.adInfo.cacheICardMaterial(new InterstitialICardCallback(this));
        }
    }
}
