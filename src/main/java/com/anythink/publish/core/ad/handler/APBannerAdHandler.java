/*
 * Wraps an SDK banner view as one ad handler. load() turns the extras map into a size config, then
 * builds the view once, wires its listeners to the inherited callbacks, and loads it on the main
 * thread. Banner events and per-source status events are relayed to the event and ad-source
 * listeners, each only while set. getBannerView() hands the loaded view over, so the next load
 * builds a fresh view, and destroy() tears down only the view that was handed over.
 */
package com.anythink.publish.core.ad.handler;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.loader.config.AdRequestConfig;

import java.util.List;
import java.util.Map;

public class APBannerAdHandler extends AdHandler {

    private static final String TAG = APBannerAdHandler.class.getSimpleName();

    /**
     * This is the view being loaded and not yet handed out. getBannerView() moves it to
     * mShowingBannerView and clears this field.
     */
    private ATBannerView mInitBannerView;
    private ATBannerView mShowingBannerView;
    private APAdConfig mTopOnConfig;

    public APBannerAdHandler(AdRequestConfig adRequestConfig, String format) {
        super(adRequestConfig, format);
    }

    @Override
    protected void load(String cpPlacementId, Context context, Map<String, Object> extraMap) {
        // A fresh config is built on each load. The default width is the screen width in pixels,
        // and the default height is WRAP_CONTENT. Because parseLocalData replaces non-positive
        // sizes with the default, a key_height of "-1" ends up as WRAP_CONTENT.
        mTopOnConfig = new APAdConfig();
        int defaultWidth = context.getResources().getDisplayMetrics().widthPixels;
        int defaultHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mTopOnConfig.parseLocalData(extraMap, defaultWidth, defaultHeight);
        startLoadAd(cpPlacementId, context, extraMap);
    }

    private void startLoadAd(String apPlacementId, Context context, Map<String, Object> localMap) {
        // A new view is built when none exists or when getActivity() returns null. Otherwise the
        // existing view and its listeners are reused for the reload.
        if (mInitBannerView == null || getActivity() == null) {
            mInitBannerView = new ATBannerView(context);
            // The SDK view is bound to the inherited mTpPlacementId. The cpPlacementId argument
            // only reaches the tracking extras.
            mInitBannerView.setPlacementId(mTpPlacementId);
            mInitBannerView.setBannerAdListener(new ATBannerExListener() {
                @Override
                public void onBannerLoaded() {
                    notifyLoaded();
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    notifyLoadFailed(adError);
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdClick(atAdInfo);
                    }
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdShow(atAdInfo);
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdClose(atAdInfo);
                    }
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    if (mEventListener != null) {
                        mEventListener.onAdShow(atAdInfo);
                    }
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Log.e(TAG, "onBannerAutoRefreshFail: " + adError.getFullErrorInfo());
                }

                @Override
                public void onDeeplinkCallback(boolean isRefresh, ATAdInfo atAdInfo, boolean isSuccess) {

                }

                @Override
                public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

                }
            });




            // Each per-source status callback is mirrored one-to-one. A null check guards each
            // one, so the ad-source listener can be set or cleared at any time.
            mInitBannerView.setAdSourceStatusListener(new ATAdSourceStatusListener() {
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

        // Layout params, extras and the load call all run inside this runnable. They read
        // mInitBannerView and mTopOnConfig when it runs, not when it is posted.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The size comes from the config just parsed. For example, with no size keys on a
                // 1080-pixel-wide screen, this gives 1080 by WRAP_CONTENT.
                mInitBannerView.setLayoutParams(new FrameLayout.LayoutParams(mTopOnConfig.mWidth, mTopOnConfig.mHeight));
                mInitBannerView.setLocalExtra(localMap);
                // apPlacementId here is the cpPlacementId passed to load(). It is stored as
                // "cp_placement_id".
                setTkExtraMap(apPlacementId);
                mInitBannerView.loadAd();
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // This returns false once getBannerView() has handed the view over, since the field is
        // then null.
        if (mInitBannerView != null) {
            return mInitBannerView.checkAdStatus().isReady();
        }
        return false;
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        if (mInitBannerView != null) {
            return mInitBannerView.checkAdStatus();
        }
        return null;
    }

    @Override
    public View getBannerView() {
        // Ownership moves to the caller's side: the view becomes the one destroy() will release. A
        // second call without a new load returns null and drops the reference to the first view.
        mShowingBannerView = mInitBannerView;
        mInitBannerView = null;
        return mShowingBannerView;
    }

    @Override
    public int getAdCacheNum() {
        if (mInitBannerView != null) {
            // A null cache list counts as zero.
            List<ATAdInfo> list = mInitBannerView.checkValidAdCaches();
            if (list != null) {
                return list.size();
            }
        }
        return 0;
    }

    @Override
    public List<ATAdInfo> checkValidAdCaches() {
        if (mInitBannerView != null) {
            return mInitBannerView.checkValidAdCaches();
        }
        return null;
    }

    @Override
    public void destroy() {
        if (mShowingBannerView != null) {
            // The listener is detached before destroy so the view's callbacks no longer reach this
            // handler's listeners.
            mShowingBannerView.setBannerAdListener(null);
            mShowingBannerView.destroy();
        }
    }

    @Override
    public void entryAdScenario(String placementId, String scenarioId) {
        // Scenario entry only logs for banners and reports nothing to the SDK.
        Log.i(TAG, "entryAdScenario: not supported");
    }

    @Override
    public void setTkExtraMap(String cpPlacementId) {
        // The key is overwritten on each load. The whole map is pushed to the view only when one
        // exists, which holds when the load runnable calls this.
        mTkExtraMap.put("cp_placement_id", cpPlacementId);
        if (mInitBannerView != null) {
            mInitBannerView.setTKExtra(mTkExtraMap);
        }

    }

}
