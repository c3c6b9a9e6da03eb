/*
 * Runs the SDK's ad preloading as one shared instance: a first start queues the launch placements
 * and loads them a few at a time, then loads the high price formats once no normal load is still
 * counted. Each normal load gets a main-thread timeout, so a slow unit moves the queue along
 * without waiting for its result. Results flow from the private listeners into synchronized
 * handlers, which report to the inner preloadListener, pull the next queued unit and check whether
 * every pending id and key has cleared. Each high price format also gets a chain of one-shot
 * timers that reload it when its cache count or top price falls below its thresholds.
 */
package com.anythink.publish.core.loader;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.loader.sdk.PublishManager;
import com.anythink.publish.core.loader.config.AdRequestConfig;
import com.anythink.publish.core.loader.util.FormatUtil;
import com.anythink.publish.core.loader.util.Logger;
import com.anythink.publish.core.loader.util.thread.BackgroundExecutor;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APAdPreloadListener;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.strategy.PreloadConfig;
import com.anythink.publish.core.common.ReportUtil;
import com.anythink.publish.core.thread.TaskDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadManager {

    /**
     * Written only inside getInstance; volatile so another thread never sees a half-built instance
     * through the unlocked first check.
     */
    private static volatile PreloadManager sInstance;

    private static String TAG = PreloadManager.class.getSimpleName();

    private PreloadConfig config;
    private Context context;

    /**
     * Set by the first start call, which alone runs initPreload; later start calls with a new
     * config only fill in missing high price handlers.
     */
    private boolean started;

    /**
     * Normal loads in flight, keyed by PreloadEntry.getKey(). Timeout and result handlers look
     * entries up here, and a result removes its entry so a second result for the same key is
     * ignored.
     */
    private Map<String, PreloadEntry> pendingEntries;
    /**
     * Launch-switch placements not yet started, consumed from the front: the first batch takes up
     * to the parallel request number and each finished or timed-out load takes one more.
     */
    private List<AdRequestConfig> normalPool;
    /**
     * High price units with preloadType 2, loaded during initPreload without waiting for the
     * normal queue.
     */
    private List<AdRequestConfig> immediatePool;
    /**
     * Remaining high price units, loaded only once loadingCount shows no normal load in flight.
     */
    private List<AdRequestConfig> highPricePool;

    /**
     * Format ids of every high price unit; checkFinished needs this list and pendingNormalKeys
     * both empty before it reports the end.
     */
    private List<String> pendingIds;
    /**
     * Placement keys of the launch-switch units, removed as their results arrive through
     * preloadListener.
     */
    private List<String> pendingNormalKeys;

    /**
     * Clears the pending lists, then reposts each event through TaskDispatcher to the listener
     * held by PublishManager, so that listener never runs inside this class's locks.
     */
    public APAdPreloadListener preloadListener;

    /**
     * Latest Timer per format id. Its presence marks that the format's reload chain has started,
     * so preloadPlacement schedules only one chain per format.
     */
    private Map<String, Timer> scheduleTimers;

    /**
     * True from initPreload until checkFinished reports the end. After that, load results no
     * longer reach preloadListener and new loads get no wrapping listener.
     */
    private boolean running;
    /**
     * Number of normal loads started but not yet finished or timed out: raised in preloadAd and
     * lowered once per entry in requestNextAd.
     */
    private volatile int loadingCount;

    /**
     * Lower bound for a format's reload interval; smaller requestPacing values are raised to this
     * in getRequestInterval.
     */
    private static final long MIN_INTERVAL_MILLIS = 30 * 1000L;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check keeps two racing callers from building two.
     */
    public static PreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (PreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new PreloadManager();
                }
            }
        }
        return sInstance;
    }

    private PreloadManager() {
        preloadListener = new APAdPreloadListener() {
            @Override
            public synchronized void onAdLoadSuccess(final String placementId) {
                // Null until initPreload runs, so results that arrive before a start are forwarded
                // without touching the list.
                if (pendingNormalKeys != null) {
                    pendingNormalKeys.remove(placementId);
                }

                // Removal happens right here, before the post, so a checkFinished call that
                // follows in the same handler already sees the shorter list.
                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        APAdPreloadListener preloadListener = PublishManager.getInstance().getPreloadListener();
                        if (preloadListener != null) {
                            preloadListener.onAdLoadSuccess(placementId);
                        }
                    }
                });

            }

            @Override
            public synchronized void onAdLoadFail(final String placementId, final AdError errorMsg) {
                if (pendingNormalKeys != null) {
                    pendingNormalKeys.remove(placementId);
                }

                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        APAdPreloadListener preloadListener = PublishManager.getInstance().getPreloadListener();
                        if (preloadListener != null) {
                            preloadListener.onAdLoadFail(placementId, errorMsg);
                        }
                    }
                });
            }

            // Removes the format id so that checkFinished can count the format as done; the event
            // is then forwarded the same way as normal results.
            @Override
            public void onHighPriceAdLoadSuccess(final String formatId, final String apPlacementId) {
                if (pendingIds != null) {
                    pendingIds.remove(formatId);
                }

                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        APAdPreloadListener preloadListener = PublishManager.getInstance().getPreloadListener();
                        if (preloadListener != null) {
                            preloadListener.onHighPriceAdLoadSuccess(formatId, apPlacementId);
                        }
                    }
                });
            }

            @Override
            public void onHighPriceAdLoadFail(final String formatId, final String apPlacementId, final AdError errorMsg) {

                if (pendingIds != null) {
                    pendingIds.remove(formatId);
                }

                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        APAdPreloadListener preloadListener = PublishManager.getInstance().getPreloadListener();
                        if (preloadListener != null) {
                            preloadListener.onHighPriceAdLoadFail(formatId, apPlacementId, errorMsg);
                        }
                    }
                });
            }

            // Called only from checkFinished, at most once per run, because checkFinished clears
            // running first.
            @Override
            public synchronized void onFinished() {

                TaskDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        APAdPreloadListener preloadListener = PublishManager.getInstance().getPreloadListener();
                        if (preloadListener != null) {
                            preloadListener.onFinished();
                        }
                    }
                });
            }
        };

        // Created here rather than in initPreload because preloadPlacement reads it on every path,
        // including start calls after the first.
        scheduleTimers = new ConcurrentHashMap<>(5);
    }

    /**
     * preload
     */
    public synchronized void start(Context context, PreloadConfig config) {
        // Compared by reference: passing the same config object again does nothing, while an equal
        // but distinct object is handled as a new config.
        if (this.config == config) {
            return;
        }

        this.config = config;
        // Kept as the application context so a short-lived Activity is not held; resolveContext
        // falls back to it when PublishManager has none.
        this.context = context.getApplicationContext();

        if (!started) {
            started = true;
            initPreload(config);
        } else {
            checkHighInfoPreload(config);
        }
    }

    private void initPreload(PreloadConfig config) {
        Logger.info(TAG, "startPreload");

        // Set before any load starts, so results that come back quickly already reach
        // preloadListener and checkFinished.
        running = true;

        pendingEntries = new ConcurrentHashMap<>(5);

        immediatePool = Collections.synchronizedList(new ArrayList<AdRequestConfig>(3));
        highPricePool = Collections.synchronizedList(new ArrayList<AdRequestConfig>(3));

        pendingIds = Collections.synchronizedList(new ArrayList<String>(3));

        //Format ids still waiting for their preload result
        List<AdRequestConfig> priceConfigs = config.getHighPriceAds();
        if (priceConfigs != null) {
            for (AdRequestConfig unitInfo : priceConfigs) {
                pendingIds.add(String.valueOf(unitInfo.format));
                // Units with preloadType 2 load at once, alongside the normal batch. All other units
                // go to the high price pool, which waits for the normal units.
                if (unitInfo.preloadType == 2) {
                    immediatePool.add(unitInfo);
                } else {
                    highPricePool.add(unitInfo);
                }
            }
        }

        normalPool = Collections.synchronizedList(new ArrayList<AdRequestConfig>(3));
        pendingNormalKeys = Collections.synchronizedList(new ArrayList<String>(3));

        List<AdRequestConfig> normalConfigs = config.getPreloadPlacements();
        // With no normal configs, preloadInitialBatch is skipped and loadingCount stays 0, so the
        // high price pool below starts at once.
        if (normalConfigs != null && normalConfigs.size() > 0) {
            for (AdRequestConfig unitInfo : normalConfigs) {
                // Only units with launchPreloadSwitch 1 are queued and tracked; if none qualify,
                // the batch is empty and the high price check below still sees 0.
                boolean preloadAtLaunch = unitInfo.launchPreloadSwitch == 1;
                if (preloadAtLaunch) {
                    normalPool.add(unitInfo);
                    pendingNormalKeys.add(unitInfo.getPlacementKey());
                }
            }

            preloadInitialBatch();
        }

        // preloadAds goes through preloadPlacement and does not change loadingCount, so these
        // loads never delay the high price pool.
        boolean shouldDoNormalLoad = immediatePool.size() > 0;
        if (shouldDoNormalLoad) {
            preloadAds(immediatePool);
        }

        // With no normal load started nothing would ever reach requestNextAd and trigger the high
        // price loads, so they start right away.
        boolean needStartHighInfoLoad = loadingCount == 0;
        if (needStartHighInfoLoad) {
            Logger.info(TAG, "no normal ad, start preload high info ad now");
            preloadAds(highPricePool);
        }
    }

    /**
     * Runs for start calls after the first. It loads only high price units whose format id has no
     * handler in PublishAdManager, and does nothing at all while that map is empty.
     */
    private void checkHighInfoPreload(PreloadConfig config) {
        Logger.info(TAG, "checkToPreLoadHighInfo");
        Map<String, AdHandler> formatHandlers = PublishAdManager.getInstance().getFormatHandlers();
        if (formatHandlers.size() == 0) {
            return;
        }

        //Ad units that have no handler yet
        List<AdRequestConfig> unitsToLoad = new ArrayList<>(5);

        List<AdRequestConfig> priceConfigs = config.getHighPriceAds();
        for (AdRequestConfig unitInfo : priceConfigs) {
            boolean unitExist = formatHandlers.containsKey(String.valueOf(unitInfo.format));
            if (!unitExist) {
                unitsToLoad.add(unitInfo);
            }
        }

        // Collected first and loaded after the scan, so the handler map is not read while loads
        // add to it.
        for (AdRequestConfig adUnitInfo : unitsToLoad) {
            preloadPlacement("", adUnitInfo);
        }
    }

    /**
     * Example: parallel request number 2 with 5 queued units starts 2 loads and leaves 3 in
     * normalPool, each taken later by requestNextAd.
     */
    private void preloadInitialBatch() {

        List<AdRequestConfig> initialBatch = new ArrayList<AdRequestConfig>(5);

        int initialBatchSize = Math.min(config.getParallelReqNum(), normalPool.size());

        for (int i = 0; i < initialBatchSize; i++) {
            initialBatch.add(normalPool.get(i));
        }

        // Removed before any load starts so requestNextAd, which takes from the front of the pool,
        // cannot start one of these units a second time.
        normalPool.removeAll(initialBatch);

        for (final AdRequestConfig unitInfo : initialBatch) {
            preloadAd(unitInfo);
        }
    }

    /**
     * Starts one normal load on the background executor, registering its entry and arming a
     * timeout on the main thread before the load call, so a result or timeout always finds the
     * entry.
     */
    private void preloadAd(AdRequestConfig adRequestConfig) {
        // Raised on the caller's thread before the background task runs, so the loadingCount check
        // in initPreload already counts the batch just started.
        adjustLoadingCount(1);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Each load gets a new entry with its own key, so repeated loads of the same
                // placement key do not overwrite each other in pendingEntries.
                final PreloadEntry entry = new PreloadEntry(adRequestConfig.getPlacementKey(), adRequestConfig);
                final String key = entry.getKey();

                pendingEntries.put(key, entry);
                Runnable timeoutTask = new TimeoutTask(key);
                entry.setTimeoutTask(timeoutTask);

                TaskDispatcher.getInstance().runOnMainThreadDelayed(timeoutTask, config.getPreloadTimeout());

                final AdHandler handler = PublishAdManager.createHandler(adRequestConfig);

                // Ad type 1 and the load result go to a PreloadLoadListener carrying this entry's
                // key, which leads to handlePreloadSuccess or handlePreloadFail.
                PublishAdManager.getInstance().loadAdInternal(resolveContext(), 1, adRequestConfig.getPlacementKey(), handler, new PreloadLoadListener(key, handler));
            }
        });
    }

    private void preloadAds(List<AdRequestConfig> highList) {
        for (AdRequestConfig unitInfo : highList) {
            preloadPlacement("", unitInfo);
        }
    }

    /**
     * The entry stays in pendingEntries after a timeout, so a late result still registers the
     * handler and reaches the listener. Marking it timed out makes that late result skip
     * requestNextAd.
     */
    private synchronized void onNormalAdTimeout(String key) {
        PreloadEntry entry = pendingEntries.get(key);
        if (entry == null) {
            return;
        }

        Logger.warn(TAG, "onNormalAdTimeout: " + entry.getUnitKey());
        entry.markTimedOut();
        requestNextAd(entry);
    }

    /**
     * preloadListener removes the format from pendingIds before checkFinished runs, but only while
     * running is still true.
     */
    private synchronized void handleHighPriceSuccess(String format, String tpPlacementId) {
        if (running) {
            if (preloadListener != null) {
                preloadListener.onHighPriceAdLoadSuccess(format, tpPlacementId);
            }
        }
        checkFinished();
    }

    private synchronized void handleHighPriceFail(String format, String tpPlacementId, AdError error) {
        if (running) {
            if (preloadListener != null) {
                preloadListener.onHighPriceAdLoadFail(format, tpPlacementId, error);
            }
        }
        checkFinished();
    }

    /**
     * A null entry means this key's result was already handled, so the call returns without
     * notifying or advancing.
     */
    private synchronized void handlePreloadSuccess(String key, String apPlacementId, AdHandler handler) {
        PreloadEntry entry = pendingEntries.remove(key);
        if (entry == null) {
            return;
        }
        entry.setLoadSuccess(true);
        // The loaded handler is stored under the unit's placement key for later use.
        PublishAdManager.getInstance().putPlacementHandler(entry.getUnitKey(), handler);

        if (running) {
            if (preloadListener != null) {
                preloadListener.onAdLoadSuccess(apPlacementId);
            }
        }
        // Advances the queue unless a timeout already did so for this entry.
        requestNextAd(entry);

        checkFinished();
    }

    private synchronized void handlePreloadFail(String key, String apPlacementId, AdError errorMsg) {
        PreloadEntry entry = pendingEntries.remove(key);
        if (entry == null) {
            return;
        }

        entry.setLoadSuccess(false);
        if (running) {
            if (preloadListener != null) {
                preloadListener.onAdLoadFail(apPlacementId, errorMsg);
            }
        }

        requestNextAd(entry);

        checkFinished();
    }

    /**
     * Runs at most once per entry. Example: a timeout calls it while loadSuccess is null, so it
     * passes; the late result then finds loadSuccess set and timedOut true and returns. A result
     * without a timeout finds timedOut false and passes.
     */
    private void requestNextAd(PreloadEntry entry) {
        if (!entry.isPending()) {
            return;
        }

        Logger.info(TAG, "checkToRequestNextAd");

        // Lowered before the pool check, so when the last normal load ends the count reads 0 and
        // the high price pool can start.
        adjustLoadingCount(-1);

        Runnable timerTask = entry.getTimeoutTask();
        // Stops the entry's timeout so it cannot fire after the load has already been counted as
        // done.
        TaskDispatcher.getInstance().cancel(timerTask);

        // A queued normal unit always goes before the high price pool, which waits until
        // normalPool is empty.
        if (normalPool.size() > 0) {

            AdRequestConfig adUnitInfo = normalPool.remove(0);
            Logger.info(TAG, "checkToRequestNextAd, get next ad to preload from normal pool");

            preloadAd(adUnitInfo);
        } else {
            if (highPricePool.size() > 0) {
                // Other normal loads are still counted, so the high price pool waits for the last
                // of them to reach this point.
                if (loadingCount == 0) {
                    Logger.info(TAG, "start to preload from high price pool");
                    preloadAds(highPricePool);
                } else {
                    Logger.info(TAG, "checkToRequestNextAd: waiting for normal ad's load result");
                }
            } else {

                Logger.info(TAG, "checkToRequestNextAd: finish all");
            }
        }
    }

    /**
     * modify loading count
     */
    private synchronized void adjustLoadingCount(int value) {
        loadingCount = loadingCount + value;
    }

    /**
     * Arms one delayed run of ReloadTask for the format. checkAndReload calls this again at its
     * end, so the timers form a chain with one step per interval.
     */
    private void scheduleLoadTask(AdRequestConfig unitInfo) {
        //Scheduled loading tasks, tasks start timing from the execution of this method
        String formatId = String.valueOf(unitInfo.format);
        // Creates a new Timer on each call and replaces the map entry, so the map always holds the
        // most recent timer for the format.
        Timer timer = new Timer();
        scheduleTimers.put(formatId, timer);
        TimerTask timerTask = new ReloadTask(formatId);

        long interval = getRequestInterval(unitInfo);

        ReportUtil.record("[Enter] startScheduleLoadTask: format: " + FormatUtil.getFormatName(formatId) + ", requestInterval: " + interval);

        timer.schedule(timerTask, interval);
    }

    /**
     * Example: requestPacing 10000 is below the 30000 minimum, so this logs a warning and returns
     * 30000. A value of 60000 is returned as given.
     */
    private static long getRequestInterval(AdRequestConfig unitInfo) {
        long interval = unitInfo.requestPacing;

        if (interval < MIN_INTERVAL_MILLIS) {
            ReportUtil.warn("format: " + FormatUtil.getFormatName(String.valueOf(unitInfo.format)) + ", the timing interval is too small, reset to 30000 millisecond");
            interval = MIN_INTERVAL_MILLIS;
        }
        return interval;
    }

    /**
     * preload when show
     */
    public final void preloadWhenShow(String apPlacementId, AdHandler publishAd) {
        // Called after a show. It decides from the unit's sourceType and preloadSwitch whether to
        // load the handler again.
        Logger.info(TAG, "[Enter] preloadWhenShow, apPlacementId: " + apPlacementId + ", tpPlacementId: " + publishAd.getTpPlacementId());

        int adType = publishAd.getApAdUnitInfo().sourceType;

        // adType 1 always reloads after a show. adType 2 reloads only when preloadSwitch is 1, and
        // other types never do.
        boolean needPreload = (adType == 1) || (adType == 2 && publishAd.getApAdUnitInfo().preloadSwitch == 1);
        if (needPreload) {
            loadAdWithListener(apPlacementId, publishAd);
        }
    }

    /**
     * Starts the format's reload chain if it has not started yet, then loads through the handler
     * PublishAdManager gives for the unit. A null handler skips the load, but the chain stays
     * armed.
     */
    private void preloadPlacement(String apPlacementId, AdRequestConfig adUnitInfo) {

        // The timer map holds an entry for every format whose chain has started, so a second
        // preload of the same format does not start a second chain.
        boolean needScheduleLoad = !scheduleTimers.containsKey(String.valueOf(adUnitInfo.format));
        if (needScheduleLoad) {
            scheduleLoadTask(adUnitInfo);
        }

        AdHandler ad = PublishAdManager.getInstance().obtainFormatHandler(adUnitInfo);

        if (ad != null) {
            loadAdWithListener(apPlacementId, ad);
        }
    }

    /**
     * Loads through PublishAdManager with ad type 1, attaching a HighPriceLoadListener only while
     * running.
     */
    private void loadAdWithListener(String apPlacementId, AdHandler ad) {

        Context context = resolveContext();
        HighPriceLoadListener wrapListener = null;
        // After checkFinished has reported the end, results of later loads no longer reach
        // preloadListener, so no wrapping listener is built.
        if (running) {
            wrapListener = new HighPriceLoadListener(ad.getFormat(), ad);
        }
        PublishAdManager.getInstance().loadAdInternal(context, 1, apPlacementId, ad, wrapListener);
    }

    /**
     * Prefers the context held by PublishManager and falls back to the application context saved
     * in start.
     */
    private Context resolveContext() {
        Context context = PublishManager.getInstance().getContext();
        if (context != null) {
            return context;
        }
        return this.context;
    }

    /**
     * Runs when a format's reload timer fires. Returns early when the format has no handler, and
     * that return also ends the timer chain for the format.
     */
    private void checkAndReload(String format) {
        AdHandler publishAd = PublishAdManager.getInstance().getFormatHandlers().get(format);
        if (publishAd == null) {
            return;
        }

        boolean needToLoad = false;
        AdRequestConfig adUnitInfo = publishAd.getApAdUnitInfo();

        int adCacheNumThreshold = adUnitInfo.adCache;
        double adCachePriceThreshold = adUnitInfo.adEcpm;
        // A threshold of 0 or less turns this check off. Example: adCache 2 with 1 cached ad sets
        // needToLoad.
        if (adCacheNumThreshold > 0) {
            //Get the number of ads in the cache pool to check if the minimum number of ad needs is met
            needToLoad = publishAd.getAdCacheNum() < adCacheNumThreshold;
            if (needToLoad) {
                ReportUtil.record("Schedule Task, format: " + FormatUtil.getFormatName(format) + ", tpPlacementId: " + adUnitInfo.tpPlacementId + ". The number of caches does not meet, need to load. \n" + "--> CacheNum: " + publishAd.getAdCacheNum() + ", adCacheNumThreshold: " + adCacheNumThreshold);
            }
        }

        // Example: adEcpm 1.5 with a top cached ad at 1.2 forces a load, even when the count check
        // passed. No status or no top ad leaves the flag as it was.
        if (adCachePriceThreshold > 0 ) {
            ATAdStatusInfo atAdStatusInfo = publishAd.checkAdStatus();
            if (atAdStatusInfo != null) {
                ATAdInfo topAdInfo = atAdStatusInfo.getATTopAdInfo();
                if (topAdInfo != null && topAdInfo.getEcpm() < adCachePriceThreshold) {
                    needToLoad = true;
                    ReportUtil.record("Schedule Task, format: " + FormatUtil.getFormatName(format) + ", tpPlacementId: " + adUnitInfo.tpPlacementId + ". Cache price does not meet, need to load. \n" + "--> price: " + topAdInfo.getEcpm() + ", adCachePriceThreshold: " + adCachePriceThreshold);
                }
            }
        }

        if (needToLoad) {
            loadAdWithListener("", publishAd);
        } else {
            ReportUtil.record("Schedule Task, format: " + FormatUtil.getFormatName(format) + ", tpPlacementId: " + adUnitInfo.tpPlacementId + ", no need to load advertisements");
        }
        // Rescheduled whether or not a load was started, so the format keeps being checked every
        // interval.
        scheduleLoadTask(adUnitInfo);
    }

    /**
     * Posted on the main thread with the preload timeout. It moves the work to the background
     * executor before taking the manager's lock in onNormalAdTimeout.
     */
    private final class TimeoutTask implements Runnable {

        String placementKey;

        public TimeoutTask(String placementKey) {
            this.placementKey = placementKey;
        }

        @Override
        public void run() {

            // Keeps the synchronized timeout handler off the main thread, which would otherwise
            // wait whenever a result handler holds the lock.
            BackgroundExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    onNormalAdTimeout(placementKey);
                }
            });
        }
    }

    /**
     * Carries the entry key rather than the placement id, so the result is matched to the exact
     * entry that preloadAd registered.
     */
    private final class PreloadLoadListener implements APAdLoadListener {
        String placementKey;
        AdHandler publishAd;

        public PreloadLoadListener(String placementKey, AdHandler publishAd) {
            this.placementKey = placementKey;
            this.publishAd = publishAd;
        }

        @Override
        public void onAdLoadSuccess(String apPlacementId, APExtraInfo extraInfo) {
            handlePreloadSuccess(placementKey, apPlacementId, publishAd);
        }

        @Override
        public void onAdLoadFail(String apPlacementId, AdError error) {
            handlePreloadFail(placementKey, apPlacementId, error);
        }
    }

    /**
     * Reports results of high price and reload loads, passing the handler's format and
     * tpPlacementId and not the apPlacementId from the callback.
     */
    private final class HighPriceLoadListener implements APAdLoadListener {

        String format;
        AdHandler publishAd;

        public HighPriceLoadListener(String format, AdHandler publishAd) {
            this.format = format;
            this.publishAd = publishAd;
        }

        @Override
        public void onAdLoadSuccess(String apPlacementId, APExtraInfo extraInfo) {
            handleHighPriceSuccess(format, publishAd.getTpPlacementId());
        }

        @Override
        public void onAdLoadFail(String apPlacementId, AdError error) {
            handleHighPriceFail(format, publishAd.getTpPlacementId(), error);
        }
    }

    /**
     * Tracks one normal load from its start until it has advanced the queue, and holds its timeout
     * task so requestNextAd can cancel it.
     */
    private static final class PreloadEntry {

        String placementId;
        String key;
        Boolean loadSuccess;
        AdRequestConfig unitInfo;
        boolean timedOut;
        Runnable timeoutTask;

        public PreloadEntry(String placementId, AdRequestConfig adUnitInfo) {
            this.placementId = placementId;
            unitInfo = adUnitInfo;
            // hashCode here is Object's identity hash, so two entries for the same placement key
            // usually get different keys.
            key = placementId + "_" + hashCode();
        }

        private String getKey() {
            return key;
        }

        public final String getUnitKey() {
            if (unitInfo != null) {
                return unitInfo.getPlacementKey();
            }
            return null;
        }

        private void setLoadSuccess(Boolean loadSuccess) {
            this.loadSuccess = loadSuccess;
        }

        private Boolean getLoadSuccess() {
            return loadSuccess;
        }

        /**
         * loadSuccess stays null until a result arrives and timedOut is set only by a timeout; the
         * entry counts as pending unless both have happened.
         */
        public final boolean isPending() {
            return loadSuccess == null || !timedOut;
        }

        private void markTimedOut() {
            timedOut = true;
        }

        private void setTimeoutTask(Runnable timeoutTask) {
            this.timeoutTask = timeoutTask;
        }

        private Runnable getTimeoutTask() {
            return timeoutTask;
        }
    }

    /**
     * One-shot task for the format's reload Timer; checkAndReload inside it arms the next one.
     */
    private final class ReloadTask extends TimerTask {

        String format;

        public ReloadTask(String format) {
            this.format = format;
        }

        @Override
        public final void run() {
            checkAndReload(format);
        }
    }


    /**
     * Reports the end once: clearing running before the callback makes later calls return at the
     * first check.
     */
    private synchronized void checkFinished() {
        if (!running) {
            return;
        }

        // A null list counts as empty, so calls made before initPreload has built the lists can
        // still report the end.
        boolean isOverHighPrice = pendingIds == null || pendingIds.size() == 0;
        boolean isOverNormal = pendingNormalKeys == null || pendingNormalKeys.size() == 0;

        if (isOverHighPrice && isOverNormal) {

            // Cleared before onFinished is called, so later results reach neither preloadListener
            // nor a wrapping listener.
            running = false;
            if (preloadListener != null) {
                preloadListener.onFinished();
            }
        }
    }
}
