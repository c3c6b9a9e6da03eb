/*
 * Loads native ads through the SDK as one ad handler and wraps each fetched ad for rendering.
 * load() creates the native loader once, with a network listener that reports only load success or
 * failure. It mirrors per-source status to the ad-source listener, then sets extras and tracking
 * data and requests an ad. getNativeAd() asks the loader for an ad and wraps it in an
 * APCustomNativeHandler, which then carries that ad's show, click and video events.
 */
package com.anythink.publish.core.ad.handler;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.loader.config.AdRequestConfig;

import java.util.List;
import java.util.Map;

public class APNativeAdHandler extends AdHandler {

    private ATNative mATNative;

    public APNativeAdHandler(AdRequestConfig adRequestConfig, String format) {
        super(adRequestConfig, format);
    }

    @Override
    protected void load(String cpPlacementId, Context context, Map<String, Object> extraMap) {
        startLoadAd(cpPlacementId, context, extraMap);
    }

    private void startLoadAd(String cpPlacementId, Context context, Map<String, Object> extraMap) {
        // The loader is rebuilt when none exists or when getActivity() returns null. Otherwise the
        // same loader and its listeners are reused.
        if (mATNative == null || getActivity() == null) {
            // The loader is bound to the inherited mTpPlacementId. Its listener covers only the
            // load result; display events are wired per ad by APCustomNativeHandler.bindAd().
            mATNative = new ATNative(context, mTpPlacementId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    notifyLoaded();
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    notifyLoadFailed(adError);
                }
            });

            // Per-source callbacks are forwarded unchanged, each skipped while
            // mAdSourceStatusListener is null.
            mATNative.setAdSourceStatusListener(new ATAdSourceStatusListener() {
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

        // Extras and tracking data are set before makeAdRequest() so the request carries them.
        mATNative.setLocalExtra(extraMap);
        setTkExtraMap(cpPlacementId);
        mATNative.makeAdRequest();
    }

    @Override
    public boolean isAdReady() {
        if (mATNative != null) {
            return mATNative.checkAdStatus().isReady();
        }
        return false;
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        if (mATNative != null) {
            return mATNative.checkAdStatus();
        }
        return null;
    }

    @Override
    public APCustomNativeHandler getNativeAd() {
        if (mATNative != null) {
            // Each call builds a new wrapper around whatever ad the loader returns, or returns
            // null when there is none. The caller must set the wrapper's event listener to receive
            // that ad's events.
            NativeAd nativeAd = mATNative.getNativeAd();
            if (nativeAd != null) {
                return new APCustomNativeHandler(nativeAd);
            }
        }
        return null;
    }

    @Override
    public int getAdCacheNum() {
        if (mATNative != null) {
            // A null cache list counts as zero.
            List<ATAdInfo> list = mATNative.checkValidAdCaches();
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public List<ATAdInfo> checkValidAdCaches() {
        if (mATNative != null) {
            return mATNative.checkValidAdCaches();
        }
        return null;
    }

    @Override
    public void destroy() {

    }

    @Override
    public void entryAdScenario(String placementId, String scenarioId) {
        // This is a static SDK call that sends the tracking map. Before any load, the map lacks
        // cp_placement_id.
        ATNative.entryAdScenario(placementId, scenarioId, mTkExtraMap);
    }

    @Override
    public void setTkExtraMap(String cpPlacementId) {
        // The key is overwritten on each load, and the map is pushed to the loader when one
        // exists.
        mTkExtraMap.put("cp_placement_id", cpPlacementId);
        if (mATNative != null) {
            mATNative.setTKExtra(mTkExtraMap);
        }
    }
}
