/*
 * Adapts the SDK splash ad to the AdHandler contract, with the handler itself serving as the SDK's
 * splash listener. Each load parses the local extras into a fresh APAdConfig, builds one
 * ATSplashAd from it if needed, sets the extras and tracking map, and then loads. Load outcomes
 * map to notifyLoaded, notifyLoadTimeout or notifyLoadFailed. Display events go to mEventListener
 * and ad-source stages go to mAdSourceStatusListener. Query and show methods delegate to the ad
 * and return null, false or 0 before the first load.
 */
package com.anythink.publish.core.ad.handler;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.loader.config.AdRequestConfig;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashExListener;

import java.util.List;
import java.util.Map;

public class APSplashAdHandler extends AdHandler implements ATSplashExListener {
    /**
     * Rebuilt on every load, but its timeout and default config are read only when the splash ad
     * is constructed.
     */
    APAdConfig mConfig;


    private ATSplashAd mATSplashAd;

    public APSplashAdHandler(AdRequestConfig adRequestConfig, String format) {
        super(adRequestConfig, format);
    }

    @Override
    protected void load(String cpPlacementId, final Context context, final Map<String, Object> localMap) {
        // This must run before startLoadAd, which dereferences mConfig when it builds the ad.
        mConfig = new APAdConfig();
        mConfig.parseLocalData(localMap, 0, 0);
        startLoadAd(cpPlacementId, context, localMap);
    }

    private void startLoadAd(String cpPlacementId, final Context context, final Map<String, Object> localMap) {
        // The ad is created only on the first load or when getActivity() returns null. A reused ad
        // keeps the timeout it was built with, so a later load whose extras carry a different
        // fetch timeout does not change it.
        if (mATSplashAd == null || getActivity() == null) {
            // A fetchTimeout of 0 falls back to 5000: a parsed 3000 gives 3000, and a parsed 0
            // gives 5000. Passing this routes the load and display callbacks to the methods below.
            mATSplashAd = new ATSplashAd(context, mTpPlacementId, this, mConfig.fetchTimeout != 0 ? mConfig.fetchTimeout : 5000, mConfig.defaultConfig);
            // Relays each per-source bidding and load stage unchanged to mAdSourceStatusListener
            // when one is set.
            mATSplashAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceBiddingAttempt(adInfo);
                    }
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceBiddingFilled(adInfo);
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceBiddingFail(adInfo, adError);
                    }
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo adInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceAttempt(adInfo);
                    }
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo adInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceLoadFilled(adInfo);
                    }
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceLoadFail(adInfo, adError);
                    }
                }
            });
        }
        // Extras and the tracking map are set before loadAd() so that this request carries them;
        // at this point the ad is never null.
        mATSplashAd.setLocalExtra(localMap);
        setTkExtraMap(cpPlacementId);
        mATSplashAd.loadAd();
    }

    @Override
    public boolean isAdReady() {
        return mATSplashAd != null && mATSplashAd.isAdReady();
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        if (mATSplashAd != null) {
            return mATSplashAd.checkAdStatus();
        }
        return null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (mATSplashAd != null) {
            // Renders the splash into the given container within the activity. Before the first
            // load this does nothing.
            mATSplashAd.show(activity, container);
        }
    }

    @Override
    public int getAdCacheNum() {
        if(null != mATSplashAd) {
            // Counts the valid cached ads; a missing ad object or a null list both give 0.
            List<ATAdInfo> adInfoList = mATSplashAd.checkValidAdCaches();
            if(null != adInfoList) {
                return adInfoList.size();
            }
        }
        return 0;
    }

    @Override
    public List<ATAdInfo> checkValidAdCaches() {
        if(null != mATSplashAd) {
            return mATSplashAd.checkValidAdCaches();
        }
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onAdLoaded(boolean isTimeOut) {
        // Every successful load is reported through notifyLoaded, whatever isTimeOut says.
        notifyLoaded();
    }

    @Override
    public void onAdLoadTimeout() {
        // A timeout is reported through its own notifier rather than as a load failure.
        notifyLoadTimeout();
    }

    @Override
    public void onNoAdError(AdError adError) {
        notifyLoadFailed(adError);
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
        if (mEventListener != null) {
            mEventListener.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdClick(ATAdInfo adInfo) {
        if (mEventListener != null) {
            mEventListener.onAdClick(adInfo);
        }
    }

    @Override
    public void onAdDismiss(ATAdInfo adInfo, ATSplashAdExtraInfo splashAdExtraInfo) {
        if (mEventListener != null) {
            // A dismissal is forwarded as onAdClose, and the splash extra info is not passed on.
            mEventListener.onAdClose(adInfo);
        }
    }

    @Override
    public void entryAdScenario(String placementId, String scenarioId) {
        // Reports the scenario under the placementId argument with the current tracking map.
        ATSplashAd.entryAdScenario(placementId, scenarioId, mTkExtraMap);
    }

    /**
     * Deeplink results and download confirmations are not forwarded to any listener.
     */
    @Override
    public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

    }

    @Override
    public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

    }


    @Override
    public void setTkExtraMap(String cpPlacementId) {
        // Overwrites the shared cp_placement_id entry and pushes the whole map to the ad once it
        // exists; before that, startLoadAd pushes it after building the ad.
        mTkExtraMap.put("cp_placement_id", cpPlacementId);
        if (mATSplashAd != null) {
            mATSplashAd.setTKExtra(mTkExtraMap);
        }
    }

}
