/*
 * Gives the app one entry point for loading, readiness checks, scenario entry, showing, status
 * listening and cache queries for each ad format. It keeps no state of its own. Every public
 * method forwards to the PublishAdManager singleton and fixes the format argument from
 * APAdConst.FORMAT, so callers pass only a placement id plus any context, container or listener.
 */
package com.anythink.publish.core.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.core.loader.PublishAdManager;
import com.anythink.publish.interstitial.api.APInterstitialListener;
import com.anythink.publish.nativead.api.APNativeAd;
import com.anythink.publish.rewardvideo.api.APRewardVideoListener;
import com.anythink.publish.splash.api.APSplashAdLoadListener;
import com.anythink.publish.splash.api.APSplashEventListener;

/**
 * 总的广告Manager
 */
public class APAdManager {
    private static final String TAG = APAdManager.class.getSimpleName();

    /**
     * This field is volatile so that the double-checked lock below publishes a fully built
     * instance to other threads.
     */
    private static volatile APAdManager sInstance;

    private APAdManager() {

    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static APAdManager getInstance() {
        if (sInstance == null) {
            synchronized (APAdManager.class) {
                if (sInstance == null) {
                    sInstance = new APAdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 加载激励视频
     */
    public void loadRewardVideo(Context context, String placementId, APAdLoadListener listener) {
        // loadAd takes the format before the placement id, which is the reverse of the isAdReady,
        // entryAdScenario and checkValidAdCaches calls below, so keep that argument order when
        // adding formats.
        PublishAdManager.getInstance().loadAd(context, APAdConst.FORMAT.REWARD_VIDEO, placementId, listener);
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitial(Context context, String placementId, APAdLoadListener listener) {
        PublishAdManager.getInstance().loadAd(context, APAdConst.FORMAT.INTERSTITIAL, placementId, listener);
    }

    /**
     * 加载Banner广告
     */
    public void loadBanner(Context context, String placementId, APBannerAdLoadListener listener) {
        // Banner loads take an APBannerAdLoadListener instead of APAdLoadListener, but they go
        // through the same loadAd entry point. Splash does the same below with its own listener
        // type.
        PublishAdManager.getInstance().loadAd(context, APAdConst.FORMAT.BANNER, placementId, listener);
    }

    /**
     * 加载原生广告
     */
    public void loadNative(Context context, String placementId, APAdLoadListener listener) {
        PublishAdManager.getInstance().loadAd(context, APAdConst.FORMAT.NATIVE, placementId, listener);
    }

    /**
     * 加载开屏
     */
    public void loadSplash(Context context, String placementId, APSplashAdLoadListener listener) {
        PublishAdManager.getInstance().loadAd(context, APAdConst.FORMAT.SPLASH, placementId, listener);
    }


    /**
     * 是否有激励视频广告已经准备好
     */
    public boolean isAdReadyForRewardVideo(String placementId) {
        // Readiness is asked by placement id plus format code, and the answer comes entirely from
        // PublishAdManager.
        return PublishAdManager.getInstance().isAdReady(placementId, APAdConst.FORMAT.REWARD_VIDEO);
    }

    /**
     * 是否有插屏广告已经准备好
     */
    public boolean isAdReadyForInterstitial(String placementId) {
        return PublishAdManager.getInstance().isAdReady(placementId, APAdConst.FORMAT.INTERSTITIAL);
    }

    /**
     * 是否有原生广告已经准备好
     */
    public boolean isAdReadyForNative(String placementId) {
        return PublishAdManager.getInstance().isAdReady(placementId, APAdConst.FORMAT.NATIVE);
    }

    /**
     * 是否有开屏广告已经准备好
     */
    public boolean isAdReadyForSplash(String placementId) {
        return PublishAdManager.getInstance().isAdReady(placementId, APAdConst.FORMAT.SPLASH);
    }

    /**
     * 进入激励视频的场景
     */
    public void entryAdScenarioForRewardVideo(String placementId) {
        // Only the placement id and format code are forwarded here; any effect of entering a
        // scenario is decided by PublishAdManager.
        PublishAdManager.getInstance().entryAdScenario(placementId, APAdConst.FORMAT.REWARD_VIDEO);
    }

    /**
     * 进入插屏广告的场景
     */
    public void entryAdScenarioForInterstitial(String placementId) {
        PublishAdManager.getInstance().entryAdScenario(placementId, APAdConst.FORMAT.INTERSTITIAL);
    }

    /**
     * 进入原生广告的场景
     */
    public void entryAdScenarioForNative(String placementId) {
        PublishAdManager.getInstance().entryAdScenario(placementId, APAdConst.FORMAT.NATIVE);
    }

    /**
     * 进入开屏广告的场景
     */
    public void entryAdScenarioForSplash(String placementId) {
        PublishAdManager.getInstance().entryAdScenario(placementId, APAdConst.FORMAT.SPLASH);
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardVideo(Activity activity, String placementId, APRewardVideoListener listener) {
        // Each format is shown through its own PublishAdManager method rather than one shared
        // method keyed by format, so each show call can pass its own listener type.
        PublishAdManager.getInstance().showRewardVideo(activity, placementId, listener);
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitial(Activity activity, String placementId, APInterstitialListener listener) {
        PublishAdManager.getInstance().showInterstitial(activity, placementId, listener);
    }

    /**
     * 展示开屏广告
     */
    public void showSplash(Activity activity, String placementId, ViewGroup container, APSplashEventListener listener) {
        // Splash needs a ViewGroup container as well as the Activity, and both are passed through
        // unchanged.
        PublishAdManager.getInstance().showSplash(activity, placementId, container, listener);
    }

    /**
     * 获取原生广告对象
     */
    public APNativeAd getNativeAd(String placementId) {
        // Native ads are not shown through this class; the caller receives whatever APNativeAd
        // PublishAdManager returns for the placement.
        return PublishAdManager.getInstance().getNativeAd(placementId);
    }

    /**
     * 设置广告层级的状态监听
     */
    public void setAdSourceStatusListenerForPlacementId(String placementId, APAdSourceStatusListener listener) {
        // Registers a listener for one placement id, whereas the setters below register one
        // listener per format code.
        PublishAdManager.getInstance().setPlacementStatusListener(placementId, listener);
    }

    /**
     * 设置激励视频广告样式下的广告广告源的状态监听
     */
    public void setAdSourceStatusListenerForRewardVideo(APAdSourceStatusListener listener) {
        // Only the format code is passed, so this one listener covers ad-source events for reward
        // video as a whole rather than for a single placement.
        PublishAdManager.getInstance().setFormatStatusListener(APAdConst.FORMAT.REWARD_VIDEO, listener);
    }

    /**
     * 设置插屏广告样式下的广告广告源的状态监听
     */
    public void setAdSourceStatusListenerForInterstitial(APAdSourceStatusListener listener) {
        PublishAdManager.getInstance().setFormatStatusListener(APAdConst.FORMAT.INTERSTITIAL, listener);
    }

    /**
     * 设置开屏广告样式下的广告广告源的状态监听
     */
    public void setAdSourceStatusListenerForSplash(APAdSourceStatusListener listener) {
        PublishAdManager.getInstance().setFormatStatusListener(APAdConst.FORMAT.SPLASH, listener);
    }

    /**
     * 设置Banner广告样式下的广告广告源的状态监听
     */
    public void setAdSourceStatusListenerForBanner(APAdSourceStatusListener listener) {
        PublishAdManager.getInstance().setFormatStatusListener(APAdConst.FORMAT.BANNER, listener);
    }

    /**
     * 设置原生广告样式下的广告广告源的状态监听
     */
    public void setAdSourceStatusListenerForNative(APAdSourceStatusListener listener) {
        PublishAdManager.getInstance().setFormatStatusListener(APAdConst.FORMAT.NATIVE, listener);
    }

    /**
     * 查询激励视频的Placement的缓存
     */
    public APAdCacheInfo checkAdCachesForRewardVideo(String placementId) {
        // Returns the APAdCacheInfo built by checkValidAdCaches, which pairs the high-price cache
        // list with the placement's cache list.
        return PublishAdManager.getInstance().checkValidAdCaches(placementId, APAdConst.FORMAT.REWARD_VIDEO);
    }

    /**
     * 查询插屏的Placement的缓存
     */
    public APAdCacheInfo checkAdCachesForInterstitial(String placementId) {
        return PublishAdManager.getInstance().checkValidAdCaches(placementId, APAdConst.FORMAT.INTERSTITIAL);
    }

    /**
     * 查询原生的Placement的缓存
     */
    public APAdCacheInfo checkAdCachesForNative(String placementId) {
        return PublishAdManager.getInstance().checkValidAdCaches(placementId, APAdConst.FORMAT.NATIVE);
    }


    /**
     * 查询Banner的Placement的缓存
     */
    public APAdCacheInfo checkAdCachesForBanner(String placementId) {
        return PublishAdManager.getInstance().checkValidAdCaches(placementId, APAdConst.FORMAT.BANNER);
    }

    /**
     * 查询开屏的Placement的缓存
     */
    public APAdCacheInfo checkAdCachesForSplash(String placementId) {
        return PublishAdManager.getInstance().checkValidAdCaches(placementId, APAdConst.FORMAT.SPLASH);
    }
}
