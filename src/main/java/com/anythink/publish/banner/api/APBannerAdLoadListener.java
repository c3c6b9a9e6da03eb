package com.anythink.publish.banner.api;

import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APExtraInfo;

public abstract class APBannerAdLoadListener implements APAdLoadListener {
    /**
     * This method will call back if the banner ad has loaded successfully.
     * @param placementId banner ad placement id
     * @param baseAd the loaded banner ad
     * @param extraInfo extra information about the load
     */
    public abstract void onAdLoadSuccess(String placementId, APBannerAd baseAd, APExtraInfo extraInfo);

    /**
     * Does nothing by default.
     * @param placementId banner ad placement id
     * @param extraInfo extra information about the load
     */
    @Override
    public void onAdLoadSuccess(String placementId, APExtraInfo extraInfo) {

    }
}
