package com.anythink.publish.core.api;

import com.anythink.core.api.AdError;

/**
 *  广告加载回调
 *  除了Splash和Banner之外
 */
public interface APAdLoadListener {
    /**
     * 加载成功回调
     */
    void onAdLoadSuccess(String placementId, APExtraInfo extraInfo);

    /**
     * 加载失败回调
     */
    void onAdLoadFail(String placementId, AdError adError);
}
