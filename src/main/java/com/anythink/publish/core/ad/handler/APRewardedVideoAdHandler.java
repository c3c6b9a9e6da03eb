/*
 * Adapts the SDK rewarded-video ad to the AdHandler contract. The first load builds one
 * ATRewardVideoAd, registers its callbacks and starts a load; the query, show and cache methods
 * then delegate to that same instance. Load results go to notifyLoaded and notifyLoadFailed.
 * Playback, click, close and reward events go to the inherited mEventListener, and per-source
 * bidding and load stages go to mAdSourceStatusListener, each only when set. The shared
 * mTkExtraMap carries the caller's cp placement id to the SDK before each load. Until the first
 * load, every query returns null, false or 0.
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
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;

import java.util.List;
import java.util.Map;

public class APRewardedVideoAdHandler extends AdHandler {


    /**
     * The single SDK ad object; it is null until the first load, and every delegating method
     * checks it first.
     */
    private ATRewardVideoAd mRewardVideoAd;


    public APRewardedVideoAdHandler(AdRequestConfig adRequestConfig, String format) {
        super(adRequestConfig, format);
    }

    @Override
    protected void load(String cpPlacementId, final Context context, final Map<String, Object> localMap) {
        startLoadAd(cpPlacementId, context,  localMap);
    }

    private void startLoadAd(String cpPlacementId, final Context context, final Map<String,Object> localMap) {
        // The ad and its listeners are built only on the first load or when getActivity() returns
        // null. Otherwise the existing instance is reused, so its listeners are registered once
        // per instance and later loads only refresh the extras and tracking map.
        if (mRewardVideoAd == null || getActivity() == null) {
            mRewardVideoAd = new ATRewardVideoAd(context, mTpPlacementId);
            // Load outcomes feed the base-class notify methods, while playback events go to
            // mEventListener; each forward is guarded because no event listener need be set.
            mRewardVideoAd.setAdListener(new ATRewardVideoExListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    notifyLoaded();
                }

                @Override
                public void onRewardedVideoAdFailed(AdError errorCode) {
                    notifyLoadFailed(errorCode);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                    if (mEventListener != null) {
                        mEventListener.onAdVideoStart(entity);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                    if (mEventListener != null) {
                        mEventListener.onAdVideoEnd(entity);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                    if (mEventListener != null) {
                        mEventListener.onAdVideoPlayFail(errorCode, entity);
                    }
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity) {
                    if (mEventListener != null) {
                        mEventListener.onAdClose(entity);
                    }
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                    if (mEventListener != null) {
                        mEventListener.onAdClick(entity);
                    }
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    if (mEventListener != null) {
                        mEventListener.onAdReward(entity);
                    }
                }

                // The "again" callbacks, the deeplink result and download confirmation are not
                // forwarded, so mEventListener never receives them.
                @Override
                public void onAgainReward(ATAdInfo entity) {

                }

                @Override
                public void onDeeplinkCallback(ATAdInfo adInfo, boolean isSuccess) {

                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo networkConfirmInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {

                }
            });

            // Relays each per-source bidding and load stage unchanged to mAdSourceStatusListener
            // when one is set.
            mRewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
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
        // Extras and the tracking map are set before load() so that this request carries them. At
        // this point the ad is never null, so setTkExtraMap always pushes the map to the SDK.
        mRewardVideoAd.setLocalExtra(localMap);
        setTkExtraMap(cpPlacementId);
        mRewardVideoAd.load();
    }

    @Override
    public boolean isAdReady() {
        // Returns false before any load, so callers can check readiness without a null check of
        // their own.
        return mRewardVideoAd != null && mRewardVideoAd.isAdReady();
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        if (mRewardVideoAd != null) {
            return mRewardVideoAd.checkAdStatus();
        }
        // A null result means no load has been started yet; it is not a status reported by the
        // SDK.
        return null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (mRewardVideoAd != null) {
            // The container is not passed on; the video is shown over the given activity. Before
            // the first load this does nothing.
            mRewardVideoAd.show(activity);
        }
    }

    @Override
    public int getAdCacheNum() {
        if(null != mRewardVideoAd) {
            // Counts the SDK's valid cached ads. For example, two cached entries give 2, while a
            // missing ad object or a null list both give 0.
            List<ATAdInfo> adInfoList = mRewardVideoAd.checkValidAdCaches();
            if(null != adInfoList) {
                return adInfoList.size();
            }
        }
        return 0;
    }

    @Override
    public List<ATAdInfo> checkValidAdCaches() {
        if(null != mRewardVideoAd) {
            return mRewardVideoAd.checkValidAdCaches();
        }
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void entryAdScenario(String placementId, String scenarioId) {
        // Reports the scenario under the handler's mTpPlacementId together with the current
        // tracking map, so it is tagged with the last cp placement id stored.
        ATRewardVideoAd.entryAdScenario(mTpPlacementId, scenarioId, mTkExtraMap);
    }

    @Override
    public void setTkExtraMap(String cpPlacementId) {
        // The map is shared state, and each call overwrites this entry: loading with "a" and then
        // "b" leaves "b". Before an ad exists only the map changes, and startLoadAd pushes the map
        // once the ad is built.
        mTkExtraMap.put("cp_placement_id", cpPlacementId);
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setTKExtra(mTkExtraMap);
        }
    }

}
