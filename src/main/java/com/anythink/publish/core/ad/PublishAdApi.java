/*
 * The publish layer's calls, grouped by format and keyed by the app placement id. Load methods
 * take a context and a listener for the result. Show methods take the activity the ad appears
 * over, and splash also takes a container. Readiness, scenario entry and cache checks take a
 * format code next to the id.
 */
package com.anythink.publish.core.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.core.api.APAdCacheInfo;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APAdSourceStatusListener;
import com.anythink.publish.interstitial.api.APInterstitialListener;
import com.anythink.publish.nativead.api.APNativeAd;
import com.anythink.publish.rewardvideo.api.APRewardVideoListener;
import com.anythink.publish.splash.api.APSplashAdLoadListener;
import com.anythink.publish.splash.api.APSplashEventListener;

/**
 * The operations of the publish layer, by format. Format codes are APAdConst.FORMAT values.
 */
public interface PublishAdApi {
    void loadRewardVideo(Context context, String apPlacementId, APAdLoadListener loadListener);

    void loadInterstitial(Context context, String apPlacementId, APAdLoadListener loadListener);

    void loadBanner(Context context, String apPlacementId, APBannerAdLoadListener loadListener);

    void loadNative(Context context, String apPlacementId, APAdLoadListener loadListener);

    /**
     * Splash loads report through their own listener type, not APAdLoadListener.
     */
    void loadSplash(Context context, String apPlacementId, APSplashAdLoadListener loadListener);

    /**
     * The format argument is a format code such as APAdConst.FORMAT values, not a format name.
     */
    boolean isAdReady(String apPlacementId, String format);

    void entryAdScenario(String apPlacementId, String format);

    void showRewardVideo(Activity activity, String apPlacementId, APRewardVideoListener rewardedVideoListener);

    void showInterstitial(Activity activity, String apPlacementId, APInterstitialListener interstitialListener);

    void showSplash(Activity activity, String apPlacementId, ViewGroup container, APSplashEventListener splashEventListener);

    /**
     * Native ads have no show method here; the app takes the loaded ad and shows it itself.
     */
    APNativeAd getNativeAd(String apPlacementId);

    /**
     * Listens to the ad sources of one app placement.
     */
    void setPlacementStatusListener(String apPlacementId, APAdSourceStatusListener statusListener);

    /**
     * Listens to the ad sources of every placement with this format code.
     */
    void setFormatStatusListener(String format, APAdSourceStatusListener statusListener);

    APAdCacheInfo checkValidAdCaches(String apPlacementId, String format);
}
