/*
 * Acts as the process-wide entry point for loading, checking and showing ads in five formats. It
 * keeps two pools of AdHandler objects: one keyed by placement id and one keyed by format string,
 * the latter feeding a shared high-price cache. Loads pass through doLoad, which checks SDK setup
 * and arguments and then hands off to StrategyLoadCallback; loadAdInternal later runs a handler's
 * load on BackgroundExecutor, attaches tracking data and relays results. Show and query calls
 * require the placement to be listed in the loaded strategy, then use whichever pool's top cached
 * ad has the larger eCPM. App-facing callbacks are posted through TaskDispatcher, except the early
 * validation failures in doLoad and the show methods.
 */
package com.anythink.publish.core.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.core.ad.AdEventListener;
import com.anythink.publish.core.ad.AdEventListenerWrapper;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.ad.LoadCallback;
import com.anythink.publish.core.ad.PublishAdApi;
import com.anythink.publish.core.ad.handler.APBannerAdHandler;
import com.anythink.publish.core.ad.handler.APCustomNativeHandler;
import com.anythink.publish.core.ad.handler.APInterstitialAdHandler;
import com.anythink.publish.core.ad.handler.APNativeAdHandler;
import com.anythink.publish.core.ad.handler.APRewardedVideoAdHandler;
import com.anythink.publish.core.ad.handler.APSplashAdHandler;
import com.anythink.publish.core.api.APAdCacheInfo;
import com.anythink.publish.core.api.APAdConst;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APAdSourceStatusListener;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.common.ReportUtil;
import com.anythink.publish.core.loader.config.ConfigHolder;
import com.anythink.publish.core.loader.sdk.PublishManager;
import com.anythink.publish.core.loader.config.AdRequestConfig;
import com.anythink.publish.core.loader.model.TrackingInfo;
import com.anythink.publish.core.loader.tracking.TrackingReporter;
import com.anythink.publish.core.loader.util.DeviceInfoUtil;
import com.anythink.publish.core.loader.util.FormatUtil;
import com.anythink.publish.core.loader.util.HashUtil;
import com.anythink.publish.core.loader.util.thread.BackgroundExecutor;
import com.anythink.publish.core.strategy.PreloadConfig;
import com.anythink.publish.core.strategy.StrategyLoader;
import com.anythink.publish.core.thread.TaskDispatcher;
import com.anythink.publish.interstitial.api.APInterstitialListener;
import com.anythink.publish.nativead.api.APNativeAd;
import com.anythink.publish.rewardvideo.api.APRewardVideoListener;
import com.anythink.publish.splash.api.APSplashAdLoadListener;
import com.anythink.publish.splash.api.APSplashEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 第三方广告聚合加载与展示类
 */
public class PublishAdManager implements PublishAdApi {
    /**
     * Double-checked locking: volatile makes the fully constructed manager visible to threads that
     * read a non-null value on the outer check without taking the lock.
     */
    private static volatile PublishAdManager instance;
    private static String TAG = PublishAdManager.class.getSimpleName();

    private PublishAdManager() {
    }

    /**
     * Only a caller that still finds the field null inside the lock creates the manager, so racing
     * first callers all receive the same instance.
     */
    public static PublishAdManager getInstance() {
        if (instance == null) {
            synchronized (PublishAdManager.class) {
                if (instance == null) {
                    instance = new PublishAdManager();
                }
            }
        }
        return instance;
    }

    /*
     * placementId 为广告位所属的 ID
     * value 为广告位的 AdHandler，用于广告的相关调用
     * */
    private Map<String, AdHandler> placementHandlers = new ConcurrentHashMap<>();

    /*
     *  formatHandlers 中的 key 有以下类型
     *  1. 激励视频广告位，类型为 "1"；
     *  2. 插屏广告位，类型为 "3"；
     *  3. 开屏广告位，类型为 "4"；
     *  4. 自渲染广告位，类型为 "0"；
     *  5. 横幅广告位，类型为 "2"。
     * */
    private Map<String, AdHandler> formatHandlers = new ConcurrentHashMap<>(8);

    /**
     * Listeners
     */

    // 针对 placementId 粒度广告源状态监听器
    private Map<String, APAdSourceStatusListener> placementStatusListeners = new ConcurrentHashMap<>(8);
    /**
     * Keyed by the format string, e.g. "1". getStatusListener consults it for handlers whose
     * sourceType is 1, while placementStatusListeners serves sourceType 2.
     */
    private Map<String, APAdSourceStatusListener> formatStatusListeners = new ConcurrentHashMap<>(8);


    /**
     * The five load methods differ only in the format constant they pass to loadAd. The banner and
     * splash listener types are handed on as APAdLoadListener, so they must be subtypes of it.
     */
    @Override
    public final void loadRewardVideo(Context context, String apPlacementId, APAdLoadListener loadListener) {
        loadAd(context, APAdConst.FORMAT.REWARD_VIDEO, apPlacementId, loadListener);
    }

    @Override
    public final void loadInterstitial(Context context, String apPlacementId, APAdLoadListener loadListener) {
        loadAd(context, APAdConst.FORMAT.INTERSTITIAL, apPlacementId, loadListener);
    }

    @Override
    public final void loadBanner(Context context, String apPlacementId, APBannerAdLoadListener loadListener) {
        loadAd(context, APAdConst.FORMAT.BANNER, apPlacementId, loadListener);
    }

    @Override
    public final void loadNative(Context context, String apPlacementId,
                                 APAdLoadListener loadListener) {
        loadAd(context, APAdConst.FORMAT.NATIVE, apPlacementId, loadListener);
    }

    /**
     * The splash listener can also receive onAdLoadTimeout, which loadAdInternal delivers only
     * after an instanceof check on APSplashAdLoadListener.
     */
    @Override
    public final void loadSplash(Context context, String apPlacementId, APSplashAdLoadListener loadListener) {
        loadAd(context, APAdConst.FORMAT.SPLASH, apPlacementId, loadListener);
    }

    /**
     * The result is true if the format pool handler or the placement handler reports a ready ad
     * for this id. The format pool is asked first, and the placement handler only when the format
     * pool says no. When checkPlacementError returns a message, or the strategy does not list the
     * id, no handler is asked and false results. EVENT_IS_READY is reported on every call with the
     * final value.
     */
    @Override
    public final boolean isAdReady(String apPlacementId, String format) {
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        boolean isReady = false;
        // The handlers are only consulted when checkPlacementError returns null, that is, when the
        // id passed its format check.
        if (paramsError == null) { // params error, skip the check
            if (isInvalidPlacement(apPlacementId)) {
                Log.e("PUBLISH_SDK", "isAdReady, invalid placementId: " + apPlacementId);
            } else {
                // 传入 format 参数，直接取相应的 format Handler 缓存判断是否有广告
                AdHandler formatHandler = formatHandlers.get(format);
                if (formatHandler != null) {
                    isReady = formatHandler.internalIsAdReady(apPlacementId);
                }
                if (!isReady) {
                    AdHandler placementHandler = getPlacementHandler(apPlacementId);
                    if (placementHandler != null) {
                        isReady = placementHandler.internalIsAdReady(apPlacementId);
                    }
                }
            }
        }
        ReportUtil.reportEvent(apPlacementId, format, ConfigHolder.ReportKeys.EVENT_IS_READY,
                String.valueOf(isReady), "");

        return isReady;
    }

    private boolean isAdReadyInternal(String apPlacementId, String format) {
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) { // params error, return
            return false;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "isAdReady, invalid placementId: " + apPlacementId);
            return false;
        }
        boolean isReady = false;
        // 传入 format 参数，直接取相应的 format Handler 缓存判断是否有广告
        AdHandler formatHandler = formatHandlers.get(format);
        if (formatHandler != null) {
            isReady = formatHandler.internalIsAdReady(apPlacementId);
        }
        if (!isReady) {
            AdHandler placementHandler = getPlacementHandler(apPlacementId);
            if (placementHandler != null) {
                isReady = placementHandler.internalIsAdReady(apPlacementId);
            }
        }
        return isReady;
    }

    /**
     * The scenario string is used as the format key when choosing between pools by eCPM. When
     * neither pool has a priced top ad, the placement handler is used instead. Ids that fail
     * validation or are missing from the strategy are ignored.
     */
    @Override
    public final void entryAdScenario(String apPlacementId, String scenario) {
        ReportUtil.logInfo("entryAdScenario: apPlacementId; " + apPlacementId + ", format: " + FormatUtil.getFormatName(scenario));
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) { // params error, return
            return;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "entryAdScenario, invalid placementId: " + apPlacementId);
            return;
        }
        AdHandler adHandler = selectHigherEcpmHandler(apPlacementId, scenario);
        if (adHandler == null) {
            adHandler = getPlacementHandler(apPlacementId);
        }

        // The placement handler may also be absent, in which case nothing is entered.
        if (adHandler != null) {
            adHandler.internalEntryAdScenario(apPlacementId, "");
        }

    }

    /**
     * Validation runs in a fixed order, and each failure calls onRewardedVideoAdPlayFailed with
     * null ad info. A message from checkPlacementError gives "9999". A null activity or a
     * placement missing from the strategy gives "4006". No priced cache in either pool gives
     * "4001". EVENT_SHOW is reported before these checks, so rejected attempts are counted as
     * well.
     */
    @Override
    public final void showRewardVideo(final Activity activity, final String apPlacementId,
                                      final APRewardVideoListener rewardedVideoListener) {
        ReportUtil.reportEvent(apPlacementId, APAdConst.FORMAT.REWARD_VIDEO, ConfigHolder.ReportKeys.EVENT_SHOW, ConfigHolder.ReportKeys.STATUS_DEFAULT, "");
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAdPlayFailed(apPlacementId,
                        ErrorCode.getErrorCode("9999", "", paramsError),
                        null, null);
            }
            return;
        }
        if (null == activity) {
            Log.e("PUBLISH_SDK", "showRewardVideo, activity = " + activity);
            if (rewardedVideoListener != null) {
                AdError adError = ErrorCode.getErrorCode("4006", "", "Params error: activity = null");
                rewardedVideoListener.onRewardedVideoAdPlayFailed(apPlacementId, adError, null, null);
            }
            return;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "showRewardVideo, invalid placementId: " + apPlacementId);
            if (rewardedVideoListener != null) {
                AdError adError = ErrorCode.getErrorCode("4006", "", "Params error: invalid placementId: " + apPlacementId);
                rewardedVideoListener.onRewardedVideoAdPlayFailed(apPlacementId, adError, null, null);
            }
            return;
        }
        // The handler whose top cached ad has the higher eCPM is shown, and the format pool wins
        // ties. A null result means neither pool holds a priced ad for this placement.
        AdHandler adHandler = selectHigherEcpmHandler(apPlacementId, APAdConst.FORMAT.REWARD_VIDEO);
        if (adHandler == null) {
            Log.e("PUBLISH_SDK", "showRewardVideo, no cache");
            if (rewardedVideoListener != null) {
                AdError adError = ErrorCode.getErrorCode("4001", "", "No Cache.");
                rewardedVideoListener.onRewardedVideoAdPlayFailed(apPlacementId, adError, null, null);
            }
            return;
        }
        // Built once from the chosen handler's sourceType and shared by every callback of this
        // show. It lets the app tell whether the high-price pool or the placement's own handler
        // filled the ad.
        final APExtraInfo extraInfo = buildExtraInfo(adHandler);
        // Each event is re-posted through TaskDispatcher instead of being forwarded inline. The
        // null check on the app listener runs inside the posted task.
        AdEventListener rewardVideoListener = new AdEventListener() {
            @Override
            public void onAdClick(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // placementId 为广告位ID，entity 为广告平台广告信息，extra 需要回传到业务层的隐藏字段。
                        if (rewardedVideoListener != null) {
                            rewardedVideoListener.onRewardedVideoAdPlayClicked(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdClose(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoListener != null) {
                            rewardedVideoListener.onRewardedVideoAdClosed(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdVideoStart(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoListener != null) {
                            rewardedVideoListener.onRewardedVideoAdPlayStart(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdVideoEnd(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoListener != null) {
                            rewardedVideoListener.onRewardedVideoAdPlayEnd(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdVideoPlayFail(final AdError error, final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoListener != null) {
                            rewardedVideoListener.onRewardedVideoAdPlayFailed(apPlacementId, error, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdReward(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedVideoListener != null) {
                            rewardedVideoListener.onReward(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

        };
        // Full-screen formats pass a null container. AdEventListenerWrapper receives the placement
        // id and the chosen handler along with the app-facing listener.
        adHandler.internalShow(apPlacementId, activity, null, new AdEventListenerWrapper(apPlacementId, adHandler, rewardVideoListener));
    }

    /**
     * Runs the same checks, in the same order and with the same error codes, as showRewardVideo.
     * Failures arrive through onInterstitialAdVideoError with null extra info.
     */
    @Override
    public final void showInterstitial(final Activity activity, final String apPlacementId,
                                       final APInterstitialListener interstitialListener) {
        ReportUtil.reportEvent(apPlacementId, APAdConst.FORMAT.INTERSTITIAL, ConfigHolder.ReportKeys.EVENT_SHOW, ConfigHolder.ReportKeys.STATUS_DEFAULT, "");
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdVideoError(apPlacementId,
                        ErrorCode.getErrorCode("9999", "", paramsError),
                        null);
            }
            return;
        }
        if (null == activity) {
            Log.e("PUBLISH_SDK", "showInterstitial, activity = " + activity);
            if (interstitialListener != null) {
                AdError adError = ErrorCode.getErrorCode("4006", "", "Params error: activity = null");
                interstitialListener.onInterstitialAdVideoError(apPlacementId, adError, null);
            }
            return;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "showInterstitial, invalid placementId: " + apPlacementId);
            if (interstitialListener != null) {
                AdError adError = ErrorCode.getErrorCode("4006", "", "Params error: invalid placementId: " + apPlacementId);
                interstitialListener.onInterstitialAdVideoError(apPlacementId, adError, null);
            }
            return;
        }
        AdHandler adHandler = selectHigherEcpmHandler(apPlacementId, APAdConst.FORMAT.INTERSTITIAL);
        if (adHandler == null) {
            Log.e("PUBLISH_SDK", "showInterstitial, no cache");
            if (interstitialListener != null) {
                AdError adError = ErrorCode.getErrorCode("4001", "", "No Cache.");
                interstitialListener.onInterstitialAdVideoError(apPlacementId, adError, null);
            }
            return;
        }
        // Shared by all callbacks of this interstitial show, so each one reports the same fill
        // source.
        final APExtraInfo extraInfo = buildExtraInfo(adHandler);
        AdEventListener interstitialEventListener = new AdEventListener() {
            @Override
            public void onAdShow(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdShow(apPlacementId, entity, extraInfo);
                        }
                    }
                });

            }

            @Override
            public void onAdClick(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // placementId 为广告位ID，entity 为广告平台广告信息，extra 需要回传到业务层的隐藏字段。
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdClicked(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdClose(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdClose(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdVideoStart(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdVideoStart(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdVideoEnd(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdVideoEnd(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdVideoPlayFail(final AdError error, final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialListener != null) {
                            // Playback errors that occur during the show carry this show's
                            // extraInfo, whereas the validation failures above pass null.
                            interstitialListener.onInterstitialAdVideoError(apPlacementId, error, extraInfo);
                        }
                    }
                });

            }
        };
        adHandler.internalShow(apPlacementId, activity, null, new AdEventListenerWrapper(apPlacementId, adHandler, interstitialEventListener));
    }

    /**
     * Requires a non-null container in addition to the activity. The early exits here only log,
     * and splashEventListener is not called for any of them.
     */
    @Override
    public final void showSplash(final Activity activity, final String apPlacementId, final ViewGroup container,
                                 final APSplashEventListener splashEventListener) {
        ReportUtil.reportEvent(apPlacementId, APAdConst.FORMAT.SPLASH, ConfigHolder.ReportKeys.EVENT_SHOW, ConfigHolder.ReportKeys.STATUS_DEFAULT, "");
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) {
            return;
        }
        if (null == activity) {
            Log.e("PUBLISH_SDK", "showSplash, activity = " + activity);
            return;
        }
        if (null == container) {
            Log.e("PUBLISH_SDK", "showSplash, container = " + container);
            return;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "showSplash, invalid placementId: " + apPlacementId);
            return;
        }
        AdHandler adHandler = selectHigherEcpmHandler(apPlacementId, APAdConst.FORMAT.SPLASH);
        if (adHandler == null) {
            Log.e("PUBLISH_SDK", "showSplash, no cache");
            return;
        }

        final APExtraInfo extraInfo = buildExtraInfo(adHandler);
        // The handler's close event is delivered as onAdDismiss, while show and click keep their
        // own names.
        AdEventListener splashEventListenerWrapper = new AdEventListener() {
            @Override
            public void onAdShow(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashEventListener != null) {
                            splashEventListener.onAdShow(apPlacementId, entity, extraInfo);
                        }
                    }
                });

            }

            @Override
            public void onAdClick(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashEventListener != null) {
                            splashEventListener.onAdClick(apPlacementId, entity, extraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdClose(final ATAdInfo entity) {
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (splashEventListener != null) {
                            splashEventListener.onAdDismiss(apPlacementId, entity, extraInfo);
                        }
                    }
                });

            }
        };

        // The container is where the splash ad is placed; the other show methods pass null here.
        adHandler.internalShow(apPlacementId, activity, container, new AdEventListenerWrapper(apPlacementId, adHandler, splashEventListenerWrapper));
    }

    /**
     * Returns null for an id rejected by checkPlacementError, a placement missing from the
     * strategy, no priced cache in either pool, or a chosen handler that yields no native ad.
     * Otherwise it wraps the chosen handler and its native ad in a new APNativeAd for this
     * placement.
     */
    @Override
    public final APNativeAd getNativeAd(String apPlacementId) {
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) {
            return null;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "getNativeAd, invalid placementId: " + apPlacementId);
            return null;
        }
        AdHandler adHandler = selectHigherEcpmHandler(apPlacementId, APAdConst.FORMAT.NATIVE);
        if ( adHandler == null ) {
            Log.e("PUBLISH_SDK", "getNativeAd, no cache: " + apPlacementId);
            return null;
        }
        // Only the handler picked by eCPM is asked; the other pool is not tried when this returns
        // null.
        APCustomNativeHandler nativeAdHandler = adHandler.getNativeAd();
        if ( nativeAdHandler != null ) {
            return new APNativeAd(apPlacementId, adHandler, nativeAdHandler);
        }
        Log.e("PUBLISH_SDK", "getNativeAd, no cache: " + apPlacementId);
        return null;
    }

    /**
     * An empty id is ignored, and a null listener removes the stored one. The notify methods look
     * the listener up at each event, so a change here also affects loads that are already running.
     */
    @Override
    public final void setPlacementStatusListener(String apPlacementId, APAdSourceStatusListener statusListener) {
        if (TextUtils.isEmpty(apPlacementId)) {
            return;
        }
        if (statusListener == null) {
            placementStatusListeners.remove(apPlacementId);
            return;
        }
        placementStatusListeners.put(apPlacementId, statusListener);
    }

    /**
     * Keyed by format with the same put and remove rules, but the key gets no emptiness check.
     */
    @Override
    public final void setFormatStatusListener(String format, APAdSourceStatusListener statusListener) {
        if (statusListener == null) {
            formatStatusListeners.remove(format);
            return;
        }
        formatStatusListeners.put(format, statusListener);
    }

    /**
     * Collects the valid caches of both pools separately, so the result can tell high-price
     * entries from placement entries. Null is returned only when both lists are null, which
     * includes both handlers being absent. APAdCacheInfo.create may therefore receive one null
     * list.
     */
    @Override
    public final APAdCacheInfo checkValidAdCaches(String apPlacementId, String format) {
        String paramsError = FormatUtil.checkPlacementError(apPlacementId);
        if (paramsError != null) {
            return null;
        }
        if (isInvalidPlacement(apPlacementId)) {
            Log.e("PUBLISH_SDK", "CheckValidAdCaches, invalid placementId: " + apPlacementId);
            return null;
        }
        List<ATAdInfo> formatCaches = null;
        AdHandler formatHandler = getFormatHandler(format);
        if (formatHandler != null) {
            formatCaches = formatHandler.internalCheckValidAdCaches(apPlacementId);
        }
        List<ATAdInfo> plcCaches = null;
        AdHandler placementHandler = getPlacementHandler(apPlacementId);
        if (placementHandler != null) {
            plcCaches = placementHandler.internalCheckValidAdCaches(apPlacementId);
        }
        if (formatCaches == null && plcCaches == null) {
            return null;
        }
        return APAdCacheInfo.create(formatCaches, plcCaches);
    }

    /**
     * An empty or null id returns null without touching the map. This also keeps a null key away
     * from ConcurrentHashMap.get, which throws on null.
     */
    private AdHandler getPlacementHandler(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return null;
        }
        return placementHandlers.get(placementId);
    }

    private AdHandler getFormatHandler(String format) {
        return formatHandlers.get(format);
    }

    private AdHandler getReadyHandler(String apPlacementId) {
        AdHandler adHandler = getFormatHandler(apPlacementId);
        if (adHandler != null) {
            if (adHandler.internalIsAdReady("")) {
                return adHandler;
            }
        }
        return null;
    }

    /**
     * Reuses the stored handler while its tpPlacementId matches the config, and refreshes its unit
     * info. Otherwise a new handler replaces the old one. adRequestConfig must be non-null. Its
     * format must be one of the five handled values, because createHandler returns null for any
     * other and ConcurrentHashMap rejects null values.
     */
    public final AdHandler obtainPlacementHandler(String placementId, AdRequestConfig adRequestConfig) {

        AdHandler adHandler = placementHandlers.get(placementId);
        if (adHandler == null || !TextUtils.equals(adHandler.getTpPlacementId(), adRequestConfig.tpPlacementId)) {
            adHandler = createHandler(adRequestConfig);
            placementHandlers.put(placementId, adHandler);
        } else {
            adHandler.refreshAPAdUnitInfo(adRequestConfig);
        }
        return adHandler;
    }

    /**
     * Works like obtainPlacementHandler, but the key is the config's format as a string, e.g.
     * format 3 becomes key "3". All placements of one format therefore share this handler.
     */
    public final AdHandler obtainFormatHandler(AdRequestConfig adRequestConfig) {

        String apPlacementId = String.valueOf(adRequestConfig.format);
        AdHandler adHandler = formatHandlers.get(apPlacementId);
        if (adHandler == null || !TextUtils.equals(adHandler.getTpPlacementId(), adRequestConfig.tpPlacementId)) {
            adHandler = createHandler(adRequestConfig);
            formatHandlers.put(apPlacementId, adHandler);
        } else {
            adHandler.refreshAPAdUnitInfo(adRequestConfig);
        }
        return adHandler;
    }

    /**
     * Switching on String.valueOf(format) lets the numeric format match the string constants that
     * also serve as map keys. Any other value yields null.
     */
    public static AdHandler createHandler(AdRequestConfig adRequestConfig) {
        switch (String.valueOf(adRequestConfig.format)) {
            case APAdConst.FORMAT.REWARD_VIDEO:
                return new APRewardedVideoAdHandler(adRequestConfig, APAdConst.FORMAT.REWARD_VIDEO);
            case APAdConst.FORMAT.INTERSTITIAL:
                return new APInterstitialAdHandler(adRequestConfig, APAdConst.FORMAT.INTERSTITIAL);
            case APAdConst.FORMAT.NATIVE:
                return new APNativeAdHandler(adRequestConfig, APAdConst.FORMAT.NATIVE);
            case APAdConst.FORMAT.BANNER:
                return new APBannerAdHandler(adRequestConfig, APAdConst.FORMAT.BANNER);
            case APAdConst.FORMAT.SPLASH:
                return new APSplashAdHandler(adRequestConfig, APAdConst.FORMAT.SPLASH);
            default:
                return null;
        }
    }

    /**
     * load methods
     */

    public final void loadAd(Context context, String format, String apPlacementId, APAdLoadListener apAdLoadListener) {
        // Every public load method reaches the shared load path through here.
        doLoad(context, format, apPlacementId, apAdLoadListener);
    }

    /**
     * The load event is reported before any check, so rejected loads are counted too. Checks run
     * in the order app id, app key, context, placement id. A failure calls onAdLoadFail directly
     * on the calling thread, unlike the later failures, which notifyLoadFail posts through
     * TaskDispatcher.
     */
    private void doLoad(final Context context, final String format, final String apPlacementId, final APAdLoadListener apAdLoadListener) {
        ReportUtil.reportEvent(apPlacementId, format, ConfigHolder.ReportKeys.EVENT_LOAD, ConfigHolder.ReportKeys.STATUS_DEFAULT, "");
        String appId = PublishManager.getInstance().getAppId();
        String appKey = PublishManager.getInstance().getAppKey();

        if (TextUtils.isEmpty(appId)) {
            ReportUtil.logError("app id is empty");
            if ( apAdLoadListener != null ) {
                apAdLoadListener.onAdLoadFail(apPlacementId, ErrorCode.getErrorCode("10003", "", "Please init AP SDK First."));
            }
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            ReportUtil.logError("app key is empty");
            if ( apAdLoadListener != null ) {
                apAdLoadListener.onAdLoadFail(apPlacementId, ErrorCode.getErrorCode("10001", "", "Please init AP SDK First."));
            }
            return;
        }

        if (context == null) {
            ReportUtil.logError("context is null");
            if ( apAdLoadListener != null ) {
                apAdLoadListener.onAdLoadFail(apPlacementId, ErrorCode.getErrorCode("9999", "", "Params error: context is null"));
            }
            return;
        }

        if (TextUtils.isEmpty(apPlacementId) ) {
            ReportUtil.logError("placementId is null");
            if ( apAdLoadListener != null ) {
                apAdLoadListener.onAdLoadFail(apPlacementId, ErrorCode.getErrorCode("9999", "", "PlacementId is empty"));
            }
            return;
        }
        // The strategy loader singleton receives the application context rather than the caller's
        // Context. The load continues in StrategyLoadCallback, which is given this manager, the
        // placement, the listener, the format and the original context.
        StrategyLoader.getInstance(context.getApplicationContext()).loadStrategy(false, appId, appKey,
                new StrategyLoadCallback(this, apPlacementId, apAdLoadListener, format, context));

    }

    private void loadWithHandler(Context context, String apPlacementId, AdHandler handler, APAdLoadListener adLoadListener) {
        loadAdInternal(context, 2, apPlacementId, handler, adLoadListener);
    }

    /**
     * Runs on BackgroundExecutor, so the caller returns at once. loadType 2 lets an already-ready
     * ad from the format pool be served immediately while the handler still performs its own load.
     * Any Throwable raised while setting up the load becomes a "9999" failure carrying the
     * exception message; failures in later callbacks are not covered by this catch.
     */
    public final void loadAdInternal(final Context appContext, final int loadType, final String placementId, final AdHandler handler, final APAdLoadListener apAdLoadListener) {

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ReportUtil.reportEvent(placementId, handler, ConfigHolder.ReportKeys.EVENT_LOAD, ConfigHolder.ReportKeys.STATUS_DEFAULT, "");
                    final String tpPlacementId = handler.getTpPlacementId();
                    //配置错误
                    if (TextUtils.isEmpty(tpPlacementId)) {
                        AdError adError = ErrorCode.getErrorCode("9999", "", "Config error, bind empty tpPlacementId, invalid placementId: " + placementId);
                        notifyLoadFail(placementId, adError, apAdLoadListener);
                        return;
                    }

                    APAdLoadListener adLoadListenerWrapper = apAdLoadListener;
                    //获取参数
                    Map<String, Object> extraInfo = buildTrackingParams(placementId, handler);

                    // A one-element array gives the anonymous LoadCallback a flag that this method
                    // can still change. It starts true and is cleared when this call joins a load
                    // already in progress, or when the high-price pool answers, so the later
                    // onAdLoaded does not send a second tracking report.
                    final boolean[] isReportReady = {true};
                    // A handler that is already loading keeps its existing tracking id, and only a
                    // loading report is sent against it.
                    if (handler.isAdLoading()) {
                        ReportUtil.logError("Placement is loading, apPlacementId: " + placementId + ", tpPlacementId;" + tpPlacementId);
                        isReportReady[0] = false;
                        TrackingInfo trackingInfo = handler.getAdTrackingInfo();
                        if (trackingInfo != null) {
                            TrackingReporter.reportLoading(placementId, tpPlacementId, trackingInfo.getTrackingId());
                        }
                    } else { //生成新的 tracking 信息
                        String sessionId = PublishManager.getInstance().getSessionId();
                        // The tracking id hashes device id, network type, session id, current time
                        // in milliseconds and a random number from 0 to 9999, joined by "&". The
                        // random part separates loads started in the same millisecond on the same
                        // device.
                        String trackingId = HashUtil.hash(new StringBuffer()
                                .append(DeviceInfoUtil.getDeviceId(appContext)).append("&")
                                .append(DeviceInfoUtil.getNetworkType()).append("&")
                                .append(sessionId).append("&")
                                .append(System.currentTimeMillis()).append("&")
                                .append(new Random().nextInt(10000))
                                .toString());
                        // The tracking info is attached to the handler before its start time is
                        // set. reportTracking later reads it back through getAdTrackingInfo.
                        TrackingInfo trackingInfo = new TrackingInfo();
                        trackingInfo.setTrackingId(trackingId);
                        handler.setTrackingInfo(trackingInfo);

                        trackingInfo.setStartTime(System.currentTimeMillis());
                    }

                    // With loadType 2, if the format pool already has a ready ad for this
                    // placement, success is dispatched now with the format handler and tracking is
                    // reported with layer 1. The app listener is then withheld from the handler's
                    // own load, so the caller gets no second success and no later failure for the
                    // same request. The handler still loads in the background.
                    if (loadType == 2) {
                        // 支持返回价格高的缓存
                        AdHandler formatHandler = getFormatHandler(handler.getFormat());
                        if (formatHandler != null) {
                            if (formatHandler.internalIsAdReady(placementId)) {
                                ReportUtil.logInfo("ad cache from the high price pool, apPlacementId: " + placementId);
                                adLoadListenerWrapper = null;
                                reportTracking(placementId, tpPlacementId, handler, 1);
                                isReportReady[0] = false;
                                dispatchLoadResult(
                                        loadType,
                                        placementId,
                                        false,
                                        formatHandler,
                                        apAdLoadListener);
                            }
                        }
                    }
                    // This listener is replaced on every load, so source events carry the latest
                    // load's placement id. Each event resolves the app's status listener at that
                    // moment through getStatusListener.
                    handler.setAdSourceStatusListener(new APAdSourceStatusListener() {
                        @Override
                        public void onAdSourceBiddingAttempt(ATAdInfo entity) {
                            notifyBiddingAttempt(placementId, handler, entity);

                        }

                        @Override
                        public void onAdSourceBiddingFilled(ATAdInfo entity) {
                            notifyBiddingFilled(placementId, handler, entity);
                        }

                        @Override
                        public void onAdSourceBiddingFail(ATAdInfo entity, AdError error) {
                            notifyBiddingFail(placementId, handler, entity, error);
                        }

                        @Override
                        public void onAdSourceAttempt(ATAdInfo entity) {
                            notifyAdSourceAttempt(placementId, handler, entity);
                        }

                        @Override
                        public void onAdSourceLoadFilled(ATAdInfo entity) {
                            notifyAdSourceLoadFilled(placementId, handler, entity);
                        }

                        @Override
                        public void onAdSourceLoadFail(ATAdInfo entity, AdError error) {
                            notifyAdSourceLoadFail(placementId, handler, entity, error);
                        }
                    });

                    // This holds either the caller's listener or null when the high-price pool has
                    // already answered.
                    final APAdLoadListener finalAdLoadListener = adLoadListenerWrapper;

                    handler.internalLoad(appContext, placementId, extraInfo, new LoadCallback() {
                        // Set by onAdLoadTimeout, so an ad that arrives after the timeout is
                        // dispatched with isTimeout true.
                        boolean isTimeout = false;

                        @Override
                        public void onAdLoaded() {
                            // The tracking layer is the handler's own sourceType, e.g. 2 for a
                            // placement handler. This differs from the fixed layer 1 used on the
                            // high-price path.
                            if (isReportReady[0]) {
                                reportTracking(placementId,
                                        tpPlacementId,
                                        handler,
                                        handler.getApAdUnitInfo().sourceType);
                            }

                            ReportUtil.reportEvent(placementId, handler, ConfigHolder.ReportKeys.EVENT_LOAD_RESULT, ConfigHolder.ReportKeys.STATUS_SUCCESS, "");

                            dispatchLoadResult(
                                    loadType,
                                    placementId,
                                    isTimeout,
                                    handler,
                                    finalAdLoadListener);
                        }

                        @Override
                        public void onAdLoadFail(AdError error) {
                            ReportUtil.reportEvent(placementId, handler, ConfigHolder.ReportKeys.EVENT_LOAD_RESULT,
                                    ConfigHolder.ReportKeys.STATUS_FAIL, error.getFullErrorInfo());

                            // When the high-price pool has already answered, the listener here is
                            // null, so the failure is reported but not delivered.
                            notifyLoadFail(placementId, error, finalAdLoadListener);
                        }

                        @Override
                        public void onAdLoadTimeout() {
                            isTimeout = true;

                            TaskDispatcher.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Only splash handlers pass a timeout to the app, and only
                                    // when the caller's listener is an APSplashAdLoadListener. The
                                    // original listener is used here even when the high-price path
                                    // withheld it from the other callbacks.
                                    if (TextUtils.equals(APAdConst.FORMAT.SPLASH, handler.getFormat())) {
                                        if (apAdLoadListener instanceof APSplashAdLoadListener) {
                                            ((APSplashAdLoadListener) apAdLoadListener).onAdLoadTimeout(placementId);
                                        }
                                    }
                                }
                            });
                        }

                    });


                } catch (Throwable throwable) {
                    // The placement id is passed on so the listener can match the failure to its
                    // request.
                    notifyLoadFail(placementId, ErrorCode.getErrorCode("9999", "", "error: " + throwable.getMessage()), apAdLoadListener);
                }
            }
        });

    }

    /**
     * The six notify methods share one pattern. Each resolves the status listener for the
     * handler's source type at event time and returns quietly if none is registered. Otherwise it
     * posts a dedicated notifier task to TaskDispatcher.
     */
    private void notifyBiddingAttempt(String placementId, AdHandler handler, ATAdInfo entity) {
        final APAdSourceStatusListener statusListener = getStatusListener(placementId, handler);
        if (statusListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new BiddingAttemptNotifier(statusListener, entity));

    }

    private void notifyBiddingFilled(String placementId, AdHandler handler, ATAdInfo entity) {
        final APAdSourceStatusListener statusListener = getStatusListener(placementId, handler);
        if (statusListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new BiddingFilledNotifier(statusListener, entity));

    }

    private void notifyBiddingFail(String placementId, AdHandler handler, ATAdInfo entity, AdError error) {
        final APAdSourceStatusListener statusListener = getStatusListener(placementId, handler);
        if (statusListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new BiddingFailNotifier(statusListener, entity, error));

    }

    private void notifyAdSourceAttempt(String placementId, AdHandler handler, ATAdInfo entity) {
        final APAdSourceStatusListener statusListener = getStatusListener(placementId, handler);
        if (statusListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new AdSourceAttemptNotifier(statusListener, entity));

    }

    private void notifyAdSourceLoadFilled(String placementId, AdHandler handler, ATAdInfo entity) {
        final APAdSourceStatusListener statusListener = getStatusListener(placementId, handler);
        if (statusListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new AdSourceLoadFilledNotifier(statusListener, entity));

    }

    private void notifyAdSourceLoadFail(String placementId, AdHandler handler, ATAdInfo entity, AdError error) {
        final APAdSourceStatusListener statusListener = getStatusListener(placementId, handler);
        if (statusListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new AdSourceLoadFailNotifier(statusListener, entity, error));

    }

    /**
     * sourceType 2 selects the listener registered for the placement id. sourceType 1 selects the
     * one registered for the config's format string, e.g. format 1 looks up "1". Any other
     * sourceType, or a handler without unit info, yields null and the event is dropped.
     */
    private APAdSourceStatusListener getStatusListener(String placementId, AdHandler handler) {
        APAdSourceStatusListener statusListener = null;
        AdRequestConfig config = handler.getApAdUnitInfo();
        if (config == null) {
            return null;
        }
        switch (config.sourceType) {
            case 2:
                statusListener = placementStatusListeners.get(placementId);
                break;
            case 1:
                statusListener = formatStatusListeners.get(String.valueOf(config.format));
                break;
            default:
                break;
        }
        return statusListener;
    }

    /**
     * Reports the time since this tracking info's previous report, then moves the mark forward.
     * Example: with lastReportTime 1000 and a current time of 1450, requestTime is 450 and the
     * mark becomes 1450. The handler must already carry tracking info, because it is read without
     * a null check.
     */
    private static void reportTracking(final String apPlacementId, final String tpPlacementId, final AdHandler adHandler, int layer) {
        TrackingInfo trackingInfo = adHandler.getAdTrackingInfo();
        long loadTime = System.currentTimeMillis();
        long requestTime = loadTime - trackingInfo.getLastReportTime();
        trackingInfo.setLastReportTime(loadTime);
        TrackingReporter.reportTracking(tpPlacementId,
                apPlacementId,
                trackingInfo.getTrackingId(),
                requestTime,
                layer);

    }


    /**
     * Without a listener nothing is posted and no extra info is built. LoadSuccessNotifier
     * receives the load type, the timeout flag and extra info built from the handler that actually
     * holds the ad, which is the format handler on the high-price path.
     */
    private void dispatchLoadResult(final int loadType, final String placementId, final boolean isTimeOut, final AdHandler adHandler, final APAdLoadListener adLoadListener) {

        if (adLoadListener == null) {
            return;
        }

        final APExtraInfo extraInfo = buildExtraInfo(adHandler);
        TaskDispatcher.getInstance().post(new LoadSuccessNotifier(loadType, adLoadListener, placementId, extraInfo, adHandler, isTimeOut));
    }

    /**
     * 全局失败通知回掉
     */
    void notifyLoadFail(final String apPlacementId, final AdError error,
                                final APAdLoadListener adLoadListener) {
        // Package-private, so other classes in this package can report failures the same way. A
        // null listener makes this a no-op; otherwise the failure is posted through
        // TaskDispatcher.
        if (adLoadListener == null) {
            return;
        }

        TaskDispatcher.getInstance().post(new LoadFailNotifier(adLoadListener, apPlacementId, error));
    }

    /**
     * Util methods
     */

    public final Map<String, AdHandler> getFormatHandlers() {
        // Returns the live map itself, so a caller's changes alter the pool this manager reads
        // from.
        return formatHandlers;
    }

    /**
     * Compares the eCPM of the top cached ad in each pool for this placement, counting a missing
     * handler, status or top ad as 0. If both are 0, null means no priced cache. Ties go to the
     * format pool: 2.5 against 2.5 returns the format handler, and 0 against 1.2 returns the
     * placement handler. A missing handler keeps its side at 0, so it is only returned when both
     * sides are 0, and then null is returned instead.
     */
    public final AdHandler selectHigherEcpmHandler(String apPlacementId, String format) {
        AdHandler formatHandler = formatHandlers.get(format);
        AdHandler placementHandler = getPlacementHandler(apPlacementId);

        double formatEcpm = 0;
        double placementEcpm = 0;

        if (formatHandler != null) {
            ATAdStatusInfo status = formatHandler.internalCheckAdStatus(apPlacementId);
            if (status != null && status.getATTopAdInfo() != null) {
                formatEcpm = status.getATTopAdInfo().getEcpm();
            }
        }


        if (placementHandler != null) {
            ATAdStatusInfo status = placementHandler.internalCheckAdStatus(apPlacementId);
            if (status != null && status.getATTopAdInfo() != null) {
                placementEcpm = status.getATTopAdInfo().getEcpm();
            }
        }
        if ( formatEcpm == 0 && placementEcpm == 0 ) {
            return null;
        }
        if ( formatEcpm >= placementEcpm ) {
            return formatHandler;
        }
        return placementHandler;
    }


    /**
     * Copies the extras registered for the placement (sourceType 2) or for the handler's format
     * (sourceType 1) into a fresh HashMap, so the handler receives its own map. Any other
     * sourceType gives an empty map. getApAdUnitInfo must not be null here.
     */
    private static Map<String, Object> buildTrackingParams(String apPlacementId, AdHandler adHandler) {

        Map<String, Object> localExtra;
        Map<String, Object> extra = new HashMap<>(5);
        switch (adHandler.getApAdUnitInfo().sourceType) {
            case 2:
                localExtra = PublishManager.getInstance().getPlacementExtras(apPlacementId);
                if (localExtra != null) {
                    extra.putAll(localExtra);
                }
                break;
            case 1:
                localExtra = PublishManager.getInstance().getFormatExtras(adHandler.getFormat());
                if (localExtra != null) {
                    extra.putAll(localExtra);
                }
                break;
            default:
                break;
        }
        return extra;
    }

    /**
     * Stores the handler only when the id has none yet. Unlike obtainPlacementHandler, it never
     * replaces an existing handler.
     */
    public final void putPlacementHandler(String apPlacementId, AdHandler adHandler) {
        if (!placementHandlers.containsKey(apPlacementId)) {
            placementHandlers.put(apPlacementId, adHandler);
        }
    }

    /**
     * sourceType 1 marks the fill as HIGH_PRICE and 2 as NORMAL. Any other value, or a handler
     * without unit info, leaves the filled source at APExtraInfo's default. Being static, it is
     * shared by the show and load paths.
     */
    public static APExtraInfo buildExtraInfo(AdHandler adHandler) {
        APExtraInfo extraInfo = new APExtraInfo();
        AdRequestConfig config = adHandler.getApAdUnitInfo();
        if (config != null) {
            if (config.sourceType == 1) {
                extraInfo.setFilledSource(APExtraInfo.FilledSource.HIGH_PRICE);
            } else if (config.sourceType == 2) {
                extraInfo.setFilledSource(APExtraInfo.FilledSource.NORMAL);
            }
        }
        return extraInfo;
    }

    /**
     * A placement counts as valid only when the strategy for the current app id exists and lists
     * it. Until a strategy is available, every placement is invalid, so show, readiness, scenario
     * and cache calls all stop early.
     */
    private static boolean isInvalidPlacement(String appPlacementId) {
        PreloadConfig config = StrategyLoader.getInstance(PublishManager.getInstance().getContext())
                .getStrategy(PublishManager.getInstance().getAppId());
        return config == null || !config.containsPlacement(appPlacementId);
    }

}
