/*
 * Parses the strategy JSON into a preload config. The config holds a list of high-price pool
 * entries, a list of preload placements with a lookup map keyed by cp_pl_id, a parallel request
 * count, two timeouts, an update timestamp and a custom map. parse is the only producer and the
 * setters are private. StrategyLoader, in the same package, reads and writes fields such as
 * updateTime, appTimeout and customMap directly to judge expiry and custom-map changes.
 */
package com.anythink.publish.core.strategy;

import android.text.TextUtils;

import com.anythink.publish.core.loader.config.AdRequestConfig;
import com.anythink.publish.core.loader.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 策略配置信息
 */
public final class PreloadConfig {
    List<AdRequestConfig> highPriceAds;
    List<AdRequestConfig> preloadPlacements;
    /**
     * This is the strategy's lifetime in milliseconds after updateTime. StrategyLoader treats the
     * strategy as expired once appTimeout + updateTime is at or below the current time.
     */
    int appTimeout;
    int parallelReqNum;
    int preloadTimeout;
    /**
     * This holds epoch milliseconds. parse leaves it at 0 when the JSON lacks the key, and
     * StrategyLoader.saveStrategy then stamps the current time.
     */
    long updateTime;
    /**
     * This map is keyed by cp_pl_id, so when two preload entries share a cp_pl_id only the later
     * one is kept here, while both stay in preloadPlacements.
     */
    Map<String, AdRequestConfig> placementConfigMap;
    Map<String, Object> customMap;

    /**
     * 策略解析
     */
    public static PreloadConfig parse(String strategy) {
        PreloadConfig config = new PreloadConfig();
        // parse never throws, because every exception is swallowed. Fields set before a failure
        // keep their values and the rest stay null or 0, so input that is not a JSON object yields
        // a config whose fields are all null or 0.
        try {
            JSONObject object = new JSONObject(strategy);
            //初始化高价池
            List<AdRequestConfig> highAdConfigList = new ArrayList<>(8);
            // isNull is true both when the key is absent and when it maps to JSON null, so in
            // either case the list stays empty rather than null.
            if (!object.isNull(PreloadConfig.Keys.getHighPricePoolKey())) {
                JSONArray jsonArray = object.optJSONArray(PreloadConfig.Keys.getHighPricePoolKey());
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    AdRequestConfig adConfig = new AdRequestConfig(1);
                    adConfig.format = jsonObject.optInt("format");
                    adConfig.tpPlacementId = jsonObject.optString("pl_id");
                    adConfig.preloadType = jsonObject.optInt("pre_load_type");
                    adConfig.requestPacing = jsonObject.optInt("req_pacing");
                    // ad_cache and ad_ecpm default to 0 and 0.0. The other optInt reads also give
                    // 0 for a missing key, and optString gives an empty string.
                    adConfig.adCache = jsonObject.optInt("ad_cache", 0);
                    adConfig.adEcpm = jsonObject.optDouble("ad_ecpm", 0.0);
                    highAdConfigList.add(adConfig);
                }
            }
            config.setHighPriceAds(highAdConfigList);

            //初始化预加载池
            List<AdRequestConfig> preloadList = new ArrayList<>(8);
            Map<String, AdRequestConfig> placementConfigMap = new ConcurrentHashMap<>(8);
            if (!object.isNull(Keys.PRELOAD_PLACEMENT_KEY)) {
                JSONArray jsonArray = object.optJSONArray(Keys.PRELOAD_PLACEMENT_KEY);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Preload entries read a different key set from high-price entries: they read
                    // cp_pl_id and two switches, but not pacing, cache or eCPM. launch_preload_sw
                    // defaults to 1 when it is absent.
                    AdRequestConfig adConfig = new AdRequestConfig(2);
                    adConfig.format = jsonObject.optInt("format");
                    adConfig.tpPlacementId = jsonObject.optString("pl_id");
                    adConfig.cpPlacementId = jsonObject.optString("cp_pl_id");
                    adConfig.preloadSwitch = jsonObject.optInt("pre_load_sw");
                    adConfig.launchPreloadSwitch = jsonObject.optInt("launch_preload_sw", 1);
                    placementConfigMap.put(adConfig.cpPlacementId, adConfig);
                    preloadList.add(adConfig);
                }
            }
            config.setPreloadPlacements(preloadList);
            config.setPlacementConfigMap(placementConfigMap);

            //初始化预请求信息
            if (!object.isNull(Keys.PARALLEL_REQ_NUM_KEY)) {
                config.setParallelReqNum(object.optInt(Keys.PARALLEL_REQ_NUM_KEY, 1));
            } else {
                config.setParallelReqNum(1);
            }
            if (!object.isNull(PreloadConfig.Keys.getPreloadTimeoutKey())) {
                config.setPreloadTimeout(object.optInt(PreloadConfig.Keys.getPreloadTimeoutKey(), 30 * 1000));
            } else {
                config.setPreloadTimeout(30 * 1000);
            }
            if (!object.isNull(Keys.APP_TIMEOUT_KEY)) {
                config.setAppTimeout(object.optInt(Keys.APP_TIMEOUT_KEY, 30 * 60 * 1000));
            } else {
                config.setAppTimeout(30 * 60 * 1000);
            }

            if (!object.isNull(Keys.UPDATE_TIME_KEY)) {
                // A missing or null update time is stored as 0, which is the value saveStrategy
                // treats as needing a timestamp.
                config.setUpdateTime(object.optLong(Keys.UPDATE_TIME_KEY));
            } else {
                config.setUpdateTime(0);
            }

            if (!object.isNull("custom")) {
                // The custom object is read as its JSON text and converted by JsonUtil.toMap; when
                // it is absent or null, customMap stays null.
                config.setCustomMap(JsonUtil.toMap(object.optString("custom")));
            } else {
                config.setCustomMap(null);
            }
        } catch (Throwable e) {
        }
        return config;
    }

    public final List<AdRequestConfig> getHighPriceAds() {
        return highPriceAds;
    }

    private void setHighPriceAds(List<AdRequestConfig> highPriceAds) {
        this.highPriceAds = highPriceAds;
    }

    public final List<AdRequestConfig> getPreloadPlacements() {
        return preloadPlacements;
    }

    private void setPreloadPlacements(List<AdRequestConfig> preloadPlacements) {
        this.preloadPlacements = preloadPlacements;
    }

    public final int getPreloadTimeout() {
        return preloadTimeout;
    }

    private void setPreloadTimeout(int preloadTimeout) {
        this.preloadTimeout = preloadTimeout;
    }

    public final int getParallelReqNum() {
        return parallelReqNum;
    }

    private void setParallelReqNum(int parallelReqNum) {
        this.parallelReqNum = parallelReqNum;
    }

    private int getAppTimeout() {
        return appTimeout;
    }

    private void setAppTimeout(int appTimeout) {
        this.appTimeout = appTimeout;
    }

    public final Map<String, AdRequestConfig> getPlacementConfigMap() {
        return placementConfigMap;
    }

    private void setPlacementConfigMap(Map<String, AdRequestConfig> placementConfigMap) {
        this.placementConfigMap = placementConfigMap;
    }

    private long getUpdateTime() {
        return updateTime;
    }

    private void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    private Map<String, Object> getCustomMap() {
        return customMap;
    }

    private void setCustomMap(Map<String, Object> customMap) {
        this.customMap = customMap;
    }

    /**
     * 是否包含PlacementId
     */
    public final boolean containsPlacement(String placementId) {
        // A null or empty id never matches, so callers need no separate check.
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        // Matches against the placement map, whose keys are cp_pl_id values, so a pl_id matches
        // only if it equals some cp_pl_id.
        return placementConfigMap != null && placementConfigMap.containsKey(placementId);
    }


    /**
     * UPDATE_TIME_KEY is public because StrategyLoader.saveStrategy writes the timestamp back
     * under it, so a later parse of the stored text restores the same updateTime.
     */
    static final class Keys {
        public static String UPDATE_TIME_KEY = "strategy_update_time";

        private static String HIGH_PRICE_POOL_KEY = "h_price_pool";
        private static String PRELOAD_PLACEMENT_KEY = "pre_pl";
        private static String PARALLEL_REQ_NUM_KEY = "parallel_req_num";
        private static String PRELOAD_TIMEOUT_KEY = "pre_load_timeout";
        private static String APP_TIMEOUT_KEY = "app_timeout";

        static String getHighPricePoolKey() {
            return HIGH_PRICE_POOL_KEY;
        }

        static String getPreloadTimeoutKey() {
            return PRELOAD_TIMEOUT_KEY;
        }
    }
}
