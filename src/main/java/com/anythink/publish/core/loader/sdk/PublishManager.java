package com.anythink.publish.core.loader.sdk;

import android.content.Context;

import com.anythink.publish.core.api.APAdPreloadListener;
import com.anythink.publish.core.loader.util.Logger;
import com.anythink.publish.core.strategy.PreloadConfig;
import com.anythink.publish.core.strategy.StrategyLoader;
import com.anythink.publish.core.thread.TaskDispatcher;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the publish layer that APSDK sets: the app's identity, the log switch, the preload
 * listener, the custom map and the local extras. init() starts the layer.
 */
public class PublishManager {
    private static final String TAG = PublishManager.class.getSimpleName();
    private static final String SDK_VERSION_NAME = "1.0.0";

    private static volatile PublishManager instance;

    private volatile Context context;
    private volatile String appId;
    private volatile String appKey;
    private volatile String sessionId;
    private volatile boolean logDebug;
    private volatile APAdPreloadListener preloadListener;
    private volatile Map<String, Object> customMap;
    private final Map<String, Map<String, Object>> placementExtras = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> formatExtras = new ConcurrentHashMap<>();

    private PublishManager() {
    }

    public static PublishManager getInstance() {
        if (instance == null) {
            synchronized (PublishManager.class) {
                if (instance == null) {
                    instance = new PublishManager();
                }
            }
        }
        return instance;
    }

    public static String getSDKVersionName() {
        return SDK_VERSION_NAME;
    }

    /**
     * Keeps the app's identity, starts a new session, readies the main-thread dispatcher, then
     * loads the strategy: the cached one starts the preload at once, and a missing, expired or
     * outdated one is fetched (the preload starts when it arrives).
     */
    public void init(Context context, String appId, String appKey) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.sessionId = UUID.randomUUID().toString();
        TaskDispatcher.getInstance().init();
        StrategyLoader.getInstance(this.context).loadStrategy(true, appId, appKey, new StrategyLoader.Callback() {
            @Override
            public void onStrategyLoaded(PreloadConfig strategy) {
                Logger.info(TAG, "strategy loaded");
            }

            @Override
            public void onStrategyFailed(String errorMsg) {
                Logger.error(TAG, "strategy failed: " + errorMsg);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /** A new id at each init(); null before. */
    public String getSessionId() {
        return sessionId;
    }

    public void setLogDebug(boolean logDebug) {
        this.logDebug = logDebug;
    }

    public boolean isLogDebug() {
        return logDebug;
    }

    public void setPreloadListener(APAdPreloadListener preloadListener) {
        this.preloadListener = preloadListener;
    }

    public APAdPreloadListener getPreloadListener() {
        return preloadListener;
    }

    /** The app's custom data, sent with the strategy request; a change makes the strategy refetch. */
    public void initCustomMap(Map<String, Object> customMap) {
        this.customMap = customMap;
    }

    public Map<String, Object> getCustomMap() {
        return customMap;
    }

    /** A null map removes the extras of the placement. */
    public void setLocalExtraForPlacementId(String placementId, Map<String, Object> extras) {
        if (extras == null) {
            placementExtras.remove(placementId);
        } else {
            placementExtras.put(placementId, extras);
        }
    }

    /** A null map removes the extras of the format. */
    public void setLocalExtraForFormat(String format, Map<String, Object> extras) {
        if (extras == null) {
            formatExtras.remove(format);
        } else {
            formatExtras.put(format, extras);
        }
    }

    public Map<String, Object> getPlacementExtras(String placementId) {
        return placementExtras.get(placementId);
    }

    public Map<String, Object> getFormatExtras(String format) {
        return formatExtras.get(format);
    }
}
