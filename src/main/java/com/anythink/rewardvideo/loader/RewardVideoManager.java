/*
 * Manages rewarded video ads for one placement; the manager is kept in AdManagerRegistry and
 * reached through getInstance. loadAd wraps the caller's arguments in a RewardVideoRequest and
 * starts the load, and createLoader turns such a request into a RewardVideoLoader with the same
 * request type. showAd takes a cached ad. On a TaskManager worker it fills the tracking data and
 * records the show, then it shows the ad on the main thread with events routed through
 * RewardVideoEventListener. Auto-loading is started from checkAdStatus, from a show that finds no
 * cache, and from the delayed autoLoadRunnable that RewardVideoLoader schedules after an auto-load
 * failure.
 */
package com.anythink.rewardvideo.loader;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATEventInterface;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.IExHandler;
import com.anythink.core.common.AdManagerRegistry;
import com.anythink.core.common.AdShowRecorder;
import com.anythink.core.common.BaseAdLoader;
import com.anythink.core.common.BaseAdManager;
import com.anythink.core.common.BaseAdRequest;
import com.anythink.core.common.base.AdInfoFactory;
import com.anythink.core.common.base.SdkContext;
import com.anythink.core.common.tracker.AgentEventTracker;
import com.anythink.core.common.utils.ShowIdGenerator;
import com.anythink.core.common.utils.TrackingInfoUtil;
import com.anythink.core.common.utils.task.TaskManager;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoManager extends BaseAdManager {

    public static final String TAG = RewardVideoManager.class.getSimpleName();

    @Override
    public final BaseAdLoader createLoader(BaseAdRequest adRequest) {
        RewardVideoRequest request = (RewardVideoRequest) adRequest;
        RewardVideoLoader loader = new RewardVideoLoader(request.getContext());
        // The loader notifies the auto-load listener only when this type is nonzero; loadAd passes
        // 7 after a show with no cache, 5 from checkAdStatus and 4 from the retry runnable.
        loader.setRequestType(request.requestType);
        return loader;
    }

    public static RewardVideoManager getInstance(Context context, String unitID) {
        // If the registry holds nothing for this id, or a manager of another type, a new
        // RewardVideoManager replaces it there.
        BaseAdManager manager = AdManagerRegistry.getInstance().getManager(unitID);
        if (manager == null || !(manager instanceof RewardVideoManager)) {
            manager = new RewardVideoManager(context, unitID);
            AdManagerRegistry.getInstance().putManager(unitID, manager);
        }
        return (RewardVideoManager) manager;
    }

    private RewardVideoManager(Context context, String unitId) {
        super(context, unitId);
    }

    /**
     * When an ad is available in the cache, call this function to show the ad
     */
    public final synchronized void showAd(final Activity activity, final String scenario, final ATRewardVideoListener listener, final ATEventInterface eventInterface, final Map<String, Object> requestData) {
        // The method is synchronized, so the cache lookup and the showing state changes below are
        // serialized across threads; only a CustomRewardVideoAdapter can be shown, and anything
        // else falls to the no-cache branch.
        final com.anythink.core.common.entity.AdCacheInfo adCache = getCacheForShow(activity, false, true, requestData);
        if (adCache != null && adCache.getAdapter() instanceof CustomRewardVideoAdapter) {
            setShowingCache(adCache);
            markAdShowing();
            adCache.setShowCount(adCache.getShowCount() + 1);

            TaskManager.getInstance().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            com.anythink.core.common.entity.TrackingInfo trackingInfo = adCache.getAdapter().getTrackingInfo();

                            // One timestamp feeds both the show id and the event below, so the two
                            // match.
                            long nowTime = System.currentTimeMillis();
                            if (trackingInfo != null) {
                                // requestId is the manager's field, read when this task runs
                                // rather than when showAd was called.
                                trackingInfo.showRequestId = requestId;
                                trackingInfo.scenario = scenario;

                                trackingInfo.setShowId(ShowIdGenerator.generate(trackingInfo.getRequestId(), trackingInfo.getPlacementId(), nowTime));

                                TrackingInfoUtil.fillBaseInfo(appContext, trackingInfo);
                                TrackingInfoUtil.fillCustomInfo(requestData, trackingInfo);
                            }

                            // The show is recorded and the event sent even when the adapter has no
                            // tracking info; trackingInfo is then passed as null.
                            AdShowRecorder.getInstance().recordShow(appContext, adCache);

                            AgentEventTracker.getInstance(appContext).sendEvent(13, trackingInfo, adCache.getAdapter().getUnitGroupInfo(), nowTime);
                            final CustomRewardVideoAdapter adapter = (CustomRewardVideoAdapter) adCache.getAdapter();
                            // A null activity leaves the adapter's previous context in place.
                            if (activity != null) {
                                adapter.refreshActivityContext(activity);
                            }

                            // Adapter setup and internalShow run on the main thread; the download
                            // listener is set only when the SDK has an IExHandler.
                            SdkContext.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setScenario(scenario);
                                    IExHandler iExHandler = SdkContext.getInstance().getExHandler();
                                    if (iExHandler != null) {
                                        adapter.setAdDownloadListener(iExHandler.createDownloadListener(adapter, null, eventInterface));
                                    }
                                    adapter.internalShow(activity, new RewardVideoEventListener(adapter, SdkContext.getInstance().getRuntimeInfo(), listener));
                                }
                            });
                        }
                    }
            );

        } else {
            // With no showable cache, a load of type 7 may start first, and then the listener gets
            // error 4001 on the calling thread, with ad info built from null.
            if (shouldAutoLoad(null)) {
                loadAd(SdkContext.getInstance().getContext(), 7, null, null, requestData);
            }
            AdError error = ErrorCode.getErrorCode("4001", "", "No Cache.");
            if (listener != null) {
                listener.onRewardedVideoAdPlayFailed(error, AdInfoFactory.create(null));
            }
        }

    }

    public final void loadAd(final Context context, final int sourceType, final com.anythink.core.common.base.RequestStatListener requestStatListener, final com.anythink.core.common.base.AdLoadListener listener, final Map<String, Object> localMap) {

        RewardVideoRequest request = new RewardVideoRequest();
        request.setContext(context);
        request.requestType = sourceType;
        request.loadListener = listener;

        // The caller's map is shallow-copied, so later changes to it do not alter the request; if
        // copying throws, the request goes out without extra data.
        if (localMap != null) {
            try {
                request.extraMap = new HashMap<String, Object>(localMap);
            } catch (Throwable e) {
            }
        }

        super.startLoad(appContext, "1", placementId, request, requestStatListener);
    }

    private static BaseAdLoader createAdapter(RewardVideoRequest request) {
        RewardVideoLoader loader = new RewardVideoLoader(request.getContext());
        loader.setRequestType(request.requestType);
        return loader;
    }

    /**
     * Check the ad caching status of this ad placement
     */
    @Override
    public final ATAdStatusInfo checkAdStatus(final Context context, final Map info) {
        ATAdStatusInfo checkResult = super.checkAdStatus(context, info);

        // A check during a load never starts another one; the base status is returned whether or
        // not a load starts.
        if (!isLoading() && shouldAutoLoad(checkResult)) {
            loadAd(context, 5, null, null, null);
        }

        return checkResult;

    }

    @Override
    protected final boolean isAutoLoadEnabled() {
        return AdManagerRegistry.getInstance().isAutoLoadPlacement(placementId);
    }

    /**
     * Kept as one instance so cancelAutoLoad can remove it by identity. It re-checks
     * isAutoLoadEnabled when it fires, because the placement may have left auto-load during the
     * delay.
     */
    Runnable autoLoadRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAutoLoadEnabled()) {
                return;
            }
            loadAd(SdkContext.getInstance().getContext(), 4, null, null, null);
        }
    };

    /**
     * Retries the auto load after a delay that doubles with each retry.
     */
    public final void scheduleAutoLoad() {
        // Example: autoLoadRetryCount 0 gives 1000 ms and 3 gives 8000 ms; this method only reads
        // the count.
        SdkContext.getInstance().runOnMainThreadDelayed(autoLoadRunnable, (long) Math.pow(2, autoLoadRetryCount) * 1000L);
    }

    @Override
    protected final void cancelAutoLoad() {
        SdkContext.getInstance().removeMainThreadTask(autoLoadRunnable);
    }

}
