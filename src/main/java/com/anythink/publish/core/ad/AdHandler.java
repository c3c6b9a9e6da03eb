package com.anythink.publish.core.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.ad.handler.APCustomNativeHandler;
import com.anythink.publish.core.api.APAdSourceStatusListener;
import com.anythink.publish.core.loader.config.AdRequestConfig;
import com.anythink.publish.core.loader.model.TrackingInfo;
import com.anythink.publish.core.thread.TaskDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One core-SDK ad object of one format and one core placement (the strategy's pl_id), behind the
 * calls the publish layer makes. Subclasses wrap the SDK object; this class keeps the load state,
 * the listeners and the tracking data.
 * <p>
 * The internal* methods are the ones the layer calls: they take the app placement id, which goes to
 * the SDK as the "cp_placement_id" tracking extra, and delegate to the abstract ones.
 */
public abstract class AdHandler {
    private static final String TAG = AdHandler.class.getSimpleName();

    protected String mTpPlacementId;
    protected Map<String, Object> mTkExtraMap = new ConcurrentHashMap<>();
    protected AdEventListener mEventListener;
    protected APAdSourceStatusListener mAdSourceStatusListener;

    private AdRequestConfig mApAdUnitInfo;
    private final String mFormat;
    private TrackingInfo mTrackingInfo;
    private WeakReference<Activity> mActivityRef = new WeakReference<>(null);
    private boolean mLoading;
    private final List<LoadCallback> mLoadCallbacks = new ArrayList<>();

    /**
     * @param adRequestConfig the strategy entry; its tpPlacementId is the core placement id
     * @param format          the format code (APAdConst.FORMAT)
     */
    public AdHandler(AdRequestConfig adRequestConfig, String format) {
        mApAdUnitInfo = adRequestConfig;
        mTpPlacementId = adRequestConfig.tpPlacementId;
        mFormat = format;
    }

    protected abstract void load(String cpPlacementId, Context context, Map<String, Object> localMap);

    public abstract boolean isAdReady();

    public abstract ATAdStatusInfo checkAdStatus();

    public abstract int getAdCacheNum();

    public abstract List<ATAdInfo> checkValidAdCaches();

    public abstract void destroy();

    public abstract void entryAdScenario(String placementId, String scenarioId);

    public abstract void setTkExtraMap(String cpPlacementId);

    /** Shows a full-screen or splash ad; banner and native ads are shown through their views. */
    public void show(Activity activity, ViewGroup container) {
        Log.e(TAG, "show: format " + mFormat + " is not shown through show()");
    }

    /** The loaded banner view; null for the other formats. */
    public View getBannerView() {
        return null;
    }

    /** The loaded native ad; null for the other formats. */
    public APCustomNativeHandler getNativeAd() {
        return null;
    }

    /**
     * The activity of the last load or show, while it lives. The subclasses build a new SDK object
     * when it is null.
     */
    protected Activity getActivity() {
        return mActivityRef.get();
    }

    private void keepActivity(Context context) {
        if (context instanceof Activity) {
            mActivityRef = new WeakReference<>((Activity) context);
        }
    }

    /**
     * Loads the ad. A call made while a load runs joins it: the callback gets that load's result.
     */
    public final void internalLoad(Context context, String cpPlacementId, Map<String, Object> localMap, LoadCallback callback) {
        synchronized (this) {
            if (callback != null) {
                mLoadCallbacks.add(callback);
            }
            if (mLoading) {
                return;
            }
            mLoading = true;
        }
        keepActivity(context);
        try {
            load(cpPlacementId, context, localMap);
        } catch (RuntimeException e) {
            finishLoad();
            throw e;
        }
    }

    public final synchronized boolean isAdLoading() {
        return mLoading;
    }

    private List<LoadCallback> finishLoad() {
        synchronized (this) {
            mLoading = false;
            List<LoadCallback> callbacks = new ArrayList<>(mLoadCallbacks);
            mLoadCallbacks.clear();
            return callbacks;
        }
    }

    protected void notifyLoaded() {
        for (LoadCallback callback : finishLoad()) {
            callback.onAdLoaded();
        }
    }

    protected void notifyLoadFailed(AdError error) {
        for (LoadCallback callback : finishLoad()) {
            callback.onAdLoadFail(error);
        }
    }

    /** The load goes on: onAdLoaded or onAdLoadFail may still follow. */
    protected void notifyLoadTimeout() {
        List<LoadCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(mLoadCallbacks);
        }
        for (LoadCallback callback : callbacks) {
            callback.onAdLoadTimeout();
        }
    }

    protected void runOnMainThread(Runnable runnable) {
        TaskDispatcher.getInstance().runOnMainThread(runnable);
    }

    public final boolean internalIsAdReady(String apPlacementId) {
        return isAdReady();
    }

    public final ATAdStatusInfo internalCheckAdStatus(String apPlacementId) {
        return checkAdStatus();
    }

    public final List<ATAdInfo> internalCheckValidAdCaches(String apPlacementId) {
        return checkValidAdCaches();
    }

    /** Enters the scenario for the core placement, tagged with the app placement id. */
    public final void internalEntryAdScenario(String apPlacementId, String scenarioId) {
        setTkExtraMap(apPlacementId);
        entryAdScenario(mTpPlacementId, scenarioId);
    }

    public final void internalShow(String apPlacementId, Activity activity, ViewGroup container, AdEventListener eventListener) {
        keepActivity(activity);
        setEventListener(eventListener);
        setTkExtraMap(apPlacementId);
        show(activity, container);
    }

    public final void internalSetTkExtra(String apPlacementId) {
        setTkExtraMap(apPlacementId);
    }

    public final String getTpPlacementId() {
        return mTpPlacementId;
    }

    /** The format code (APAdConst.FORMAT). */
    public final String getFormat() {
        return mFormat;
    }

    public final AdRequestConfig getApAdUnitInfo() {
        return mApAdUnitInfo;
    }

    /** Takes a newer strategy entry for the same core placement. */
    public final void refreshAPAdUnitInfo(AdRequestConfig adRequestConfig) {
        mApAdUnitInfo = adRequestConfig;
    }

    public final void setAdSourceStatusListener(APAdSourceStatusListener adSourceStatusListener) {
        mAdSourceStatusListener = adSourceStatusListener;
    }

    public final void setEventListener(AdEventListener eventListener) {
        mEventListener = eventListener;
    }

    public final TrackingInfo getAdTrackingInfo() {
        return mTrackingInfo;
    }

    public final void setTrackingInfo(TrackingInfo trackingInfo) {
        mTrackingInfo = trackingInfo;
    }
}
