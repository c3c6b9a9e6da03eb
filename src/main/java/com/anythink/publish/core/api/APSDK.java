/*
 * Acts as a static facade that the app calls to configure the SDK. Every method forwards to the
 * PublishManager singleton, so there is nothing to instantiate and no state is kept here. The
 * settings cover logging, the preload listener, initialization with an app id and key, a global
 * custom map, and local extras set per placement or per format.
 */
package com.anythink.publish.core.api;

import android.content.Context;

import com.anythink.publish.core.loader.sdk.PublishManager;

import java.util.Map;

public class APSDK {
    /**
     * 是否需要输出日志
     */
    public static void setLogDebug(boolean debug) {
        PublishManager.getInstance().setLogDebug(debug);
    }

    /**
     * 设置预加载回调
     */
    public static void setPreloadListener(APAdPreloadListener listener) {
        PublishManager.getInstance().setPreloadListener(listener);
    }

    /**
     * 初始化SDK
     */
    public static void init(Context context, String appId, String appKey) {
        PublishManager.getInstance().init(context, appId, appKey);
    }


    /**
     * 设置全局的自定义信息
     */
    public static void initCustomMap(Map<String, Object> customData) {
        // StrategyLoader compares PublishManager's custom map with the one parsed from the cached
        // strategy and fetches a new strategy when the two differ.
        PublishManager.getInstance().initCustomMap(customData);
    }

    /**
     * 针对对应PlacementId设置环境信息
     */
    public static void setLocalExtraForPlacementId(String placementId, Map<String, Object> customData) {
        PublishManager.getInstance().setLocalExtraForPlacementId(placementId, customData);
    }

    /**
     * 针对激励视频设置全局环境信息
     */
    public static void setLocalExtraForRewardVideo(Map<String, Object> extra) {
        // The per-format extras differ only in the APAdConst.FORMAT code they pass, and each one
        // reaches the same setLocalExtraForFormat call.
        PublishManager.getInstance().setLocalExtraForFormat(APAdConst.FORMAT.REWARD_VIDEO, extra);
    }

    /**
     * 针对插全屏广告设置全局环境信息
     */
    public static void setLocalExtraForInterstitial(Map<String, Object> extra) {
        PublishManager.getInstance().setLocalExtraForFormat(APAdConst.FORMAT.INTERSTITIAL, extra);
    }

    /**
     * 针对开屏广告设置全局场景信息
     */
    public static void setLocalExtraForSplash(Map<String, Object> extra) {
        PublishManager.getInstance().setLocalExtraForFormat(APAdConst.FORMAT.SPLASH, extra);
    }

    /**
     * 针对Banner广告设置全局环境信息
     */
    public static void setLocalExtraForBanner(Map<String, Object> extra) {
        PublishManager.getInstance().setLocalExtraForFormat(APAdConst.FORMAT.BANNER, extra);
    }

    /**
     * 针对原生广告设置全局环境信息
     */
    public static void setLocalExtraForNative(Map<String, Object> extra) {
        PublishManager.getInstance().setLocalExtraForFormat(APAdConst.FORMAT.NATIVE, extra);
    }

    /**
     * This is static on PublishManager, unlike the other calls, so no instance lookup is needed.
     */
    public static String getSDKVersionName() {
        return PublishManager.getSDKVersionName();
    }
}
