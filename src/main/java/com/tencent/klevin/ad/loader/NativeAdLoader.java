package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.ad.nativ.NativeAdImpl;
import com.tencent.klevin.ad.nativ.Template201NativeAd;
import com.tencent.klevin.ad.nativ.Template202NativeAd;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds native ads only for templates 201 and 202; ads with other templates are dropped, and a
 * load left with none ends in the no-ad error.
 */
public class NativeAdLoader extends BaseAdLoader {
    List<NativeAd> nativeAds = new ArrayList<>();

    public NativeAdLoader(NativeAdRequest adRequest, NativeAd.NativeAdLoadListener listener) {
        super(adRequest, listener);
    }

    @Override
    void onAdsLoaded(List<AdInfo> list) {
        if (list != null && list.size() > 0) {
            Logger.info("KLEVINSDK_nativeLoad", "ad load success: " + adRequest.getAdType());
            nativeAds = new ArrayList<>();
            for (AdInfo adInfo : list) {
                NativeAdImpl nativeAd = null;
                if (adInfo.getTemplate() == 201) {
                    nativeAd = new Template201NativeAd((NativeAdRequest) adRequest, adInfo);
                } else if (adInfo.getTemplate() == 202) {
                    nativeAd = new Template202NativeAd((NativeAdRequest) adRequest, adInfo);
                }
                if (nativeAd != null) {
                    nativeAds.add(nativeAd);
                }
            }

            // If no ad has a supported template, the listener gets the no-ad error.
            if (nativeAds.size() > 0) {
                handler.post(new NativeAdNotifier(this));
            } else {
                postErrorCode(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, AdErrorCode.AD_REQUEST_NOADRESPONSE.message);
            }
        }
    }
}
