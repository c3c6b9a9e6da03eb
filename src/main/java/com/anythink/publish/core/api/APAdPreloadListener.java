/*
 * Receives preload progress: the success or failure of each high-price pool request, which also
 * reports its request content, and of each main pool placement, followed by a single onFinished
 * when the whole preload ends.
 */
package com.anythink.publish.core.api;

import com.anythink.core.api.AdError;

public interface APAdPreloadListener {
    /**
     * 高价池的单个广告位请求成功
     */
    void onHighPriceAdLoadSuccess(String placementId, String requestContent);

    /**
     * 高价池单个广告位请求失败
     */
    void onHighPriceAdLoadFail(String placementId, String requestContent, AdError adError);

    /**
     * 主预加载池中单个广告位请求成功
     */
    void onAdLoadSuccess(String placementId);

    /**
     * 主预加载池中单个广告位请求失败
     */
    void onAdLoadFail(String placementId, AdError adError);


    /**
     * 整个预加载过程结束
     */
    void onFinished();
}
