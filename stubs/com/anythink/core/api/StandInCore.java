/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the part shared by the ad
 * objects of the stand-in. It is no API of the core.
 *
 * - Ads are kept per core placement id, so a new ad object for the same id sees the ads loaded
 *   through an earlier one.
 * - A load completes asynchronously: loadDelayMs later, on the main thread (a run may lengthen it
 *   to play a slow network).
 * - A load fills one ad whose eCPM is above 0 (derived from the placement id), unless the core
 *   placement id is blank or not a valid id (letters, digits, '_' and '-' only): then it fails
 *   with an AdError of code LOAD_FAIL_CODE.
 * - A show takes the ad out of the cache and plays its events on the main thread, in order,
 *   EVENT_GAP_MS apart.
 */
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInCore {
    public static volatile long loadDelayMs = 50;
    public static final long EVENT_GAP_MS = 20;
    public static final String LOAD_FAIL_CODE = "3002";
    static final int NETWORK_FIRM_ID = 1;

    public static final String FORMAT_NATIVE = "Native";
    public static final String FORMAT_REWARDED_VIDEO = "RewardedVideo";
    public static final String FORMAT_BANNER = "Banner";
    public static final String FORMAT_INTERSTITIAL = "Interstitial";
    public static final String FORMAT_SPLASH = "Splash";

    private static final Map<String, List<ATAdInfo>> ADS = new HashMap<>();
    private static final Map<String, String> SCENARIOS = new HashMap<>();
    private static final AtomicLong REQUESTS = new AtomicLong();

    private StandInCore() {
    }

    public interface LoadResult {
        void onLoaded(ATAdInfo adInfo);

        void onFailed(AdError error);
    }

    /** What the ad objects of one placement share: the placement, its extras and its cache. */
    public abstract static class Ad {
        private final String placementId;
        private ATAdSourceStatusListener statusListener;
        private Map<String, Object> localExtra;
        private Map<String, Object> tkExtra;

        protected Ad(String placementId) {
            this.placementId = placementId;
        }

        public void setAdSourceStatusListener(ATAdSourceStatusListener statusListener) {
            this.statusListener = statusListener;
        }

        public void setLocalExtra(Map<String, Object> localExtra) {
            this.localExtra = localExtra;
        }

        public void setTKExtra(Map<String, Object> tkExtra) {
            this.tkExtra = tkExtra;
        }

        protected void load(String format, LoadResult result) {
            StandInCore.load(placementId, format, localExtra, statusListener, result);
        }

        /** The ad a show uses, out of the cache; null when nothing is cached. */
        protected ATAdInfo take() {
            return StandInCore.take(placementId, tkExtra);
        }

        public boolean isAdReady() {
            return checkAdStatus().isReady();
        }

        public ATAdStatusInfo checkAdStatus() {
            return StandInCore.checkAdStatus(placementId);
        }

        public List<ATAdInfo> checkValidAdCaches() {
            return StandInCore.checkValidAdCaches(placementId);
        }

        public static void entryAdScenario(String placementId, String scenarioId, Map<String, Object> tkExtra) {
            StandInCore.entryAdScenario(placementId, scenarioId);
        }
    }

    public static boolean isValidPlacementId(String placementId) {
        return placementId != null && placementId.matches("[A-Za-z0-9_-]+");
    }

    /**
     * Loads one ad for the placement. The result and the source events arrive on the main thread.
     */
    public static void load(final String placementId, final String format, final Map<String, Object> localExtra,
                            final ATAdSourceStatusListener statusListener, final LoadResult result) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                String id = placementId == null ? "" : placementId;
                ATAdInfo adInfo = new ATAdInfo(id, format, ecpmOf(id), adsourceIdOf(id), "standin_" + id,
                        System.currentTimeMillis() + "_" + REQUESTS.incrementAndGet(), localExtra);
                if (statusListener != null) {
                    statusListener.onAdSourceAttempt(adInfo);
                }
                if (!isValidPlacementId(id)) {
                    AdError error = ErrorCode.getErrorCode(LOAD_FAIL_CODE, "", "Invalid placement id: \"" + id + "\"");
                    if (statusListener != null) {
                        statusListener.onAdSourceLoadFail(adInfo, error);
                    }
                    result.onFailed(error);
                    return;
                }
                synchronized (ADS) {
                    List<ATAdInfo> ads = ADS.get(id);
                    if (ads == null) {
                        ads = new ArrayList<>();
                        ADS.put(id, ads);
                    }
                    ads.add(adInfo);
                }
                if (statusListener != null) {
                    statusListener.onAdSourceLoadFilled(adInfo);
                }
                result.onLoaded(adInfo);
            }
        }, loadDelayMs);
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        synchronized (ADS) {
            List<ATAdInfo> ads = ADS.get(placementId);
            boolean ready = ads != null && !ads.isEmpty();
            return new ATAdStatusInfo(ready, ready ? ads.get(0) : null);
        }
    }

    public static List<ATAdInfo> checkValidAdCaches(String placementId) {
        synchronized (ADS) {
            List<ATAdInfo> ads = ADS.get(placementId);
            return ads == null ? new ArrayList<ATAdInfo>() : new ArrayList<>(ads);
        }
    }

    /**
     * Takes the ad a show uses out of the cache, with the scenario last entered for the placement
     * and the tracking extras; null when nothing is cached.
     */
    public static ATAdInfo take(String placementId, Map<String, Object> tkExtra) {
        ATAdInfo adInfo;
        synchronized (ADS) {
            List<ATAdInfo> ads = ADS.get(placementId);
            if (ads == null || ads.isEmpty()) {
                return null;
            }
            adInfo = ads.remove(0);
        }
        synchronized (SCENARIOS) {
            adInfo.setShowContext(SCENARIOS.get(placementId), tkExtra);
        }
        return adInfo;
    }

    public static void entryAdScenario(String placementId, String scenarioId) {
        synchronized (SCENARIOS) {
            SCENARIOS.put(placementId, scenarioId);
        }
    }

    /** Runs the events of a shown ad on the main thread, in the given order. */
    public static void play(Runnable... events) {
        for (int i = 0; i < events.length; i++) {
            postDelayed(events[i], (i + 1) * EVENT_GAP_MS);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    /** 1.0 to 10.9, the same for every ad of a placement id. */
    public static double ecpmOf(String placementId) {
        return 1 + ((placementId.hashCode() & 0x7fffffff) % 100) / 10.0;
    }

    /** The id of the ad source that fills the placement: what the ad platform reports eCPMs under. */
    public static String adsourceIdOf(String placementId) {
        return String.valueOf(100000 + (placementId.hashCode() & 0x7fffffff) % 900000);
    }
}
