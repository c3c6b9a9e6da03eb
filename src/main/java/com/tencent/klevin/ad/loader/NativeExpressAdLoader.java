/*
 * Native express loader: it wraps every parsed ad without filtering and posts the list to the
 * listener on the main thread. Only then does it start template fetches, web view setup and iCard
 * caching, so the listener may receive ads whose templates and iCard material are still loading.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ads.ad.NativeExpressAd;
import com.tencent.klevin.ads.ad.NativeExpressAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.nativ.express.NativeExpressAdImpl;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdLoader extends BaseAdLoader {
    List<NativeExpressAd> nativeExpressAds = new ArrayList<>();

    public NativeExpressAdLoader(NativeExpressAdRequest adRequest, NativeExpressAd.NativeExpressAdLoadListener listener) {
        super(adRequest, listener);
    }

    @Override
    void onAdsLoaded(List<AdInfo> list) {
        if (list != null && list.size() > 0) {
            Logger.info("KLEVINSDK_nativeLoad", "ad load success: " + adRequest.getAdType());
            nativeExpressAds = new ArrayList<>();
            for (AdInfo adInfo : list) {
                // Every ad is wrapped, so the list is never empty here and the size check below
                // passes.
                NativeExpressAdImpl nativeExpressAd = new NativeExpressAdImpl((NativeExpressAdRequest) adRequest, adInfo);
                nativeExpressAds.add(nativeExpressAd);
            }
            if (nativeExpressAds.size() > 0) {
                handler.post(new NativeExpressAdNotifier(this));
            }
            // Rebuilt from the request with the same posId and adCount as the position sent by
            // buildSspRequest.
            Sspservice.Position position = new Sspservice.Position();
            position.posId = adRequest.getPosId();
            position.adCount = adRequest.getAdCount();
            cacheWebTemplates(sspRequest.requestId, list, position);
            initWebViewManager();

            for (AdInfo adInfo: list) {
                if (adInfo != null && adInfo.getICardInfo() != null) {
                    adInfo.cacheICardMaterial(new NativeExpressICardCallback(this));
                }
            }
        }
    }
}
