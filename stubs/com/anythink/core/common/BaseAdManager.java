/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the core's manager of one
 * placement. It runs one load at a time (a load asked for meanwhile gets the same result), keeps
 * the loaded ads in the stand-in's per-placement cache (see StandInCore), and hands out a cached ad
 * for a show. Only rewarded video (format "1") is served through it.
 */
package com.anythink.core.common;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.StandInCore;
import com.anythink.core.common.base.AdLoadListener;
import com.anythink.core.common.base.BaseAdRecord;
import com.anythink.core.common.base.RequestStatListener;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.entity.AdCacheInfo;
import com.anythink.core.common.entity.TrackingInfo;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAdManager {
    protected Context appContext;
    protected String placementId;
    protected String requestId;
    protected int autoLoadRetryCount;

    private boolean loading;
    private final List<AdLoadListener> pendingListeners = new ArrayList<>();
    private final Map<ATAdInfo, AdCacheInfo> caches = new ConcurrentHashMap<>();
    private AdCacheInfo showingCache;

    protected BaseAdManager(Context context, String placementId) {
        SdkContext.getInstance().init(context);
        this.appContext = SdkContext.getInstance().getContext();
        this.placementId = placementId;
    }

    public abstract BaseAdLoader createLoader(BaseAdRequest request);

    protected abstract boolean isAutoLoadEnabled();

    protected abstract void cancelAutoLoad();

    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Starts a load of the placement, unless one is running: then the request's listener gets the
     * result of the running one.
     */
    public void startLoad(Context context, final String format, final String placementId, BaseAdRequest request,
                          RequestStatListener requestStatListener) {
        synchronized (this) {
            if (request.loadListener != null) {
                pendingListeners.add(request.loadListener);
            }
            if (loading) {
                return;
            }
            loading = true;
            requestId = UUID.randomUUID().toString();
        }
        final BaseAdLoader loader = createLoader(request);
        loader.manager = this;
        loader.placementId = placementId;
        if (loader.requestType != 0) {
            AdManagerRegistry.getInstance().addAutoLoadPlacement(placementId);
        }
        if (!"1".equals(format)) {
            SdkContext.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    loader.onLoadFail(ErrorCode.getErrorCode("2", "", "Format not served by this manager: " + format));
                }
            });
            return;
        }
        final String loadRequestId = requestId;
        StandInCore.load(placementId, StandInCore.FORMAT_REWARDED_VIDEO, request.extraMap, null, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                CustomRewardVideoAdapter adapter = new CustomRewardVideoAdapter(
                        new TrackingInfo(loadRequestId, placementId), new BaseAdRecord(adInfo));
                caches.put(adInfo, new AdCacheInfo(adapter));
                loader.onAdapterLoaded(adapter);
                loader.onLoadSuccess();
            }

            @Override
            public void onFailed(AdError error) {
                loader.onLoadFail(error);
            }
        });
    }

    /** Called by the loader when the load is over; error is null on success. */
    void onLoadFinished(AdError error) {
        List<AdLoadListener> listeners;
        synchronized (this) {
            loading = false;
            listeners = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
            if (error == null) {
                autoLoadRetryCount = 0;
            } else {
                autoLoadRetryCount++;
            }
        }
        if (error == null) {
            cancelAutoLoad();
        }
        for (AdLoadListener listener : listeners) {
            if (error == null) {
                listener.onAdLoaded();
            } else {
                listener.onAdLoadFail(error);
            }
        }
    }

    public ATAdStatusInfo checkAdStatus(Context context, Map<String, Object> info) {
        return StandInCore.checkAdStatus(placementId);
    }

    /** True when the placement loads automatically, is not loading and has no ad ready. */
    public boolean shouldAutoLoad(ATAdStatusInfo statusInfo) {
        return isAutoLoadEnabled() && !isLoading() && (statusInfo == null || !statusInfo.isReady());
    }

    /**
     * The cached ad to show, or null when there is none or, unless allowWhileShowing, while an ad
     * of the placement is on screen.
     *
     * @param take         true to take the ad out of the cache, false to leave it there
     * @param showExtra    the tracking extras the shown ad reports
     */
    public AdCacheInfo getCacheForShow(Activity activity, boolean allowWhileShowing, boolean take, Map<String, Object> showExtra) {
        if (!allowWhileShowing && SdkContext.getInstance().getRuntimeInfo().getShowingCache(placementId) != null) {
            return null;
        }
        ATAdInfo adInfo = take ? StandInCore.take(placementId, showExtra) : StandInCore.checkAdStatus(placementId).getATTopAdInfo();
        if (adInfo == null) {
            return null;
        }
        AdCacheInfo cache = take ? caches.remove(adInfo) : caches.get(adInfo);
        if (cache == null) {
            cache = new AdCacheInfo(new CustomRewardVideoAdapter(new TrackingInfo(requestId, placementId), new BaseAdRecord(adInfo)));
        }
        return cache;
    }

    /** The cache the next markAdShowing() puts on screen. */
    public void setShowingCache(AdCacheInfo cache) {
        showingCache = cache;
    }

    /** Marks the cache given to setShowingCache as on screen, until the ad is closed. */
    public void markAdShowing() {
        SdkContext.getInstance().getRuntimeInfo().setShowingCache(placementId, showingCache);
    }
}
