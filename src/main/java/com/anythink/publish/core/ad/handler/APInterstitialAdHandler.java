/*
 * Drives an SDK full-screen ad as one ad handler. load() creates the ad object once, wires its
 * listeners, then sets extras and tracking data and loads. Show, click, close and video events go
 * to the inherited event listener, and per-source bidding and load status go to the ad-source
 * listener, each only while set. Unlike the banner handler, the ad object is kept after show().
 * Later loads reuse it while getActivity() is non-null, and the readiness and cache queries keep
 * working.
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
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialExListener;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.loader.config.AdRequestConfig;

import java.util.List;
import java.util.Map;

public class APInterstitialAdHandler extends AdHandler {

    private ATInterstitial mInterstitialAd;

    public APInterstitialAdHandler(AdRequestConfig adRequestConfig, String format) {
        super(adRequestConfig, format);
    }

    @Override
    protected void load(String cpPlacementId, Context context, Map<String, Object> extraMap) {
        startLoadAd(cpPlacementId, context, extraMap);
    }

    private void startLoadAd(String cpPlacementId, Context context, Map<String, Object> extraMap) {
        // The ad is rebuilt when none exists or when getActivity() returns null. Otherwise the
        // same object, with the same listeners, is loaded again.
        if (mInterstitialAd == null || getActivity() == null) {
            // The SDK object is bound to the inherited mTpPlacementId. cpPlacementId only goes
            // into the tracking extras.
            mInterstitialAd = new ATInterstitial(context, mTpPlacementId);

            mInterstitialAd.setAdListener(new ATInterstitialExListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    notifyLoaded();
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    notifyLoadFailed(adError);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdClick(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdShow(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdClose(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdVideoStart(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdVideoEnd(atAdInfo);
                    }
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // A video error carries no ATAdInfo, so null is passed as the second argument.
                    if (mEventListener != null) {
                        mEventListener.onAdVideoPlayFail(adError, null);
                    }
                }

                @Override
                public void onDeeplinkCallback(ATAdInfo atAdInfo, boolean isSuccess) {

                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

                }

            });
            // Each per-source callback is forwarded unchanged and skipped while
            // mAdSourceStatusListener is null.
            mInterstitialAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceBiddingAttempt(atAdInfo);
                    }
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceBiddingFilled(atAdInfo);
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceBiddingFail(atAdInfo, adError);
                    }
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceAttempt(atAdInfo);
                    }
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceLoadFilled(atAdInfo);
                    }
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                    if (mAdSourceStatusListener != null) {
                        mAdSourceStatusListener.onAdSourceLoadFail(atAdInfo, adError);
                    }
                }
            });
        }

        // Local extras and tracking data are both set before load(), so this request carries them.
        // Unlike the banner handler, the load runs on the calling thread.
        mInterstitialAd.setLocalExtra(extraMap);
        setTkExtraMap(cpPlacementId);
        mInterstitialAd.load();
    }

    @Override
    public boolean isAdReady() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isAdReady();
        }
        return false;
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.checkAdStatus();
        }
        return null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (mInterstitialAd != null) {
            // The container is ignored, because the ad is shown in the activity itself. This does
            // nothing before the first load.
            mInterstitialAd.show(activity);
        }
    }

    @Override
    public int getAdCacheNum() {
        if (mInterstitialAd != null) {
            // A null cache list counts as zero.
            List<ATAdInfo> list = mInterstitialAd.checkValidAdCaches();
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public List<ATAdInfo> checkValidAdCaches() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.checkValidAdCaches();
        }
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void entryAdScenario(String placementId, String scenarioId) {
        // This is a static SDK call that sends the tracking map. After a load, the map includes
        // cp_placement_id from the most recent load; before any load it lacks that key.
        ATInterstitial.entryAdScenario(placementId, scenarioId, mTkExtraMap);
    }

    @Override
    public void setTkExtraMap(String cpPlacementId) {
        // The key is overwritten on each load, and the whole map is pushed to the ad object when
        // one exists.
        mTkExtraMap.put("cp_placement_id", cpPlacementId);
        if (mInterstitialAd != null) {
            mInterstitialAd.setTKExtra(mTkExtraMap);
        }
    }


}
