/*
 * Loads the preload strategy for an app id. It serves the copy parsed from SPUtil storage when one
 * exists, and fetches from the network when none is cached, the cached one has expired, or the
 * custom map has changed. A successful fetch is parsed, timestamped, stored, started in
 * PreloadManager and delivered to the callbacks that were queued while no strategy was cached.
 * Queued callbacks run on the BackgroundExecutor, and the requesting flag keeps it to one fetch at
 * a time.
 */
package com.anythink.publish.core.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.publish.core.loader.PreloadManager;
import com.anythink.publish.core.request.NetworkRequest;
import com.anythink.publish.core.request.RequestListener;
import com.anythink.publish.core.loader.sdk.PublishManager;
import com.anythink.publish.core.loader.util.Logger;
import com.anythink.publish.core.loader.util.SPUtil;
import com.anythink.publish.core.loader.util.thread.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StrategyLoader {
    private static volatile StrategyLoader sInstance;

    private static final String TAG = StrategyLoader.class.getSimpleName();

    private static PreloadConfig sCachedStrategy;
    private Context appContext;
    private boolean requesting;

    final Object lock = new Object();

    /**
     * This holds only callbacks from calls made while no strategy was cached; notifyCallbacks
     * empties it after dispatch.
     */
    List<Callback> callbacks;

    private StrategyLoader(Context context) {
        appContext = context.getApplicationContext();
        callbacks = Collections.synchronizedList(new ArrayList<>(3));
    }

    public static StrategyLoader getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StrategyLoader.class) {
                if (sInstance == null) {
                    sInstance = new StrategyLoader(context);
                }
            }
        }
        return sInstance;
    }

    private void addCallback(Callback callback) {
        synchronized (lock) {
            if (lock != null) {
                callbacks.add(callback);
            }
        }
    }

    /**
     * Dispatch and clearing happen under lock, the same lock addCallback takes, so a callback
     * added during dispatch waits and is kept for the next notification.
     */
    private void notifyCallbacks(PreloadConfig strategy, String errorMsg) {
        synchronized (lock) {
            for (Callback callback : callbacks) {
                BackgroundExecutor.getInstance().execute(new StrategyCallbackRunnable(callback, errorMsg, strategy));
            }
            callbacks.clear();
        }
    }

    private boolean isRequesting() {
        return requesting;
    }

    /**
     * Together, synchronized and the requesting check make a call during an outstanding request
     * return at once. Each listener outcome resets the flag so that a later call can fetch again.
     */
    private synchronized void fetchStrategy(final String appId, String appKey) {
        if (requesting) return;
        requesting = true;
        NetworkRequest networkRequest = new NetworkRequest(appContext, appId, appKey);
        networkRequest.request(0, new RequestListener() {
            @Override
            public final void onStart() {

            }

            @Override
            public final void onSuccess(Object data) {
                requesting = false;
                if (data != null) {
                    String strategy = data.toString();
                    // The new strategy replaces the static cache before PreloadManager starts and
                    // the callbacks fire, so getStrategy already returns it when they run.
                    sCachedStrategy = saveStrategy(appContext, appId, strategy);
                    PreloadManager.getInstance().start(appContext, sCachedStrategy);
                    notifyCallbacks(sCachedStrategy, null);
                } else {
                    Logger.error(TAG, "app strg f!");
                }
            }

            @Override
            public final void onError(String error) {
                requesting = false;
                Logger.error(TAG, "app strg f!" + error);
                notifyCallbacks(null, error == null ? "Request Strategy error." : error);
            }

            @Override
            public final void onCancel() {
                requesting = false;
                notifyCallbacks(null, "Request cancel");
            }
        });
    }

    /**
     * 保存策略
     * 会更新时间维度
     */
    public static PreloadConfig saveStrategy(Context context, String appId, String strategy) {
        // For example, JSON without strategy_update_time parses with updateTime 0, so it gets the
        // current time, say 1000000. That value is written into the JSON, so later reads from
        // storage also see 1000000. If re-serializing fails, the raw text is stored instead.
        PreloadConfig config = PreloadConfig.parse(strategy);
        if (config.updateTime == 0) {
            config.updateTime = System.currentTimeMillis();
        }

        try {
            JSONObject object = new JSONObject(strategy);
            object.put(PreloadConfig.Keys.UPDATE_TIME_KEY, config.updateTime);
            SPUtil.putString(context, "publish_sdk_strategy", appId, object.toString());
        } catch (Throwable e) {
            SPUtil.putString(context, "publish_sdk_strategy", appId, strategy);
        }

        return config;
    }

    private static String loadStrategyCache(Context context, String appId) {
        return SPUtil.getString(context, "publish_sdk_strategy", appId, "");
    }

    /**
     * 策略是否已经过期
     */
    private boolean isStrategyExpired(String appId) {
        PreloadConfig config = getStrategy(appId);
        // A missing strategy counts as expired. For example, updateTime 1000000 with the default
        // appTimeout 1800000 expires once the clock reaches 2800000.
        return config != null ? config.appTimeout + config.updateTime <= System.currentTimeMillis() : true;
    }

    /**
     * 配置是否已经改变
     */
    private static boolean isCustomMapChanged(PreloadConfig strategy) {
        Map<String, Object> customMap = PublishManager.getInstance().getCustomMap();
        // A change is reported only when both maps exist and differ; a null strategy or a null
        // custom map counts as unchanged.
        return strategy != null && customMap != null ? !customMap.equals(strategy.customMap) : false;
    }

    /**
     * 请求成功的策略
     */
    public final synchronized PreloadConfig getStrategy(String appId) {
        // Fills the static cache from storage on first use, falling back to PublishManager's
        // context when none was kept. Storage errors are swallowed and leave the result null.
        if (sCachedStrategy == null) {
            try {
                if (appContext == null) {
                    appContext = PublishManager.getInstance().getContext();
                }
                String pref = SPUtil.getString(appContext, "publish_sdk_strategy", appId, "");
                if (!TextUtils.isEmpty(pref)) {
                    sCachedStrategy = PreloadConfig.parse(pref);
                }
            } catch (Exception e) {
            }
        }
        return sCachedStrategy;
    }


    public final void loadStrategy(boolean isUsingCached, String appId, String appKey, Callback callback) {
        PreloadConfig cachedStrategy = getStrategy(appId);

        // With a cached strategy, the callback is answered at once on the caller's thread, even if
        // a refresh follows below.
        if (cachedStrategy != null) {
            if (isUsingCached) {
                PreloadManager.getInstance().start(appContext, sCachedStrategy);
            }
            callback.onStrategyLoaded(cachedStrategy);
        }

        // Without a cached strategy, the callback is queued to hear the fetch result. If a fetch
        // is already running, this call only queues the callback and returns.
        if (cachedStrategy == null || isStrategyExpired(appId) || isCustomMapChanged(cachedStrategy)) {
            if (cachedStrategy == null) {
                addCallback(callback);
            }
            if (isRequesting()) {
                return;
            }
            fetchStrategy(appId, appKey);
        }
    }

    public interface Callback {
        void onStrategyLoaded(PreloadConfig strategy);

        void onStrategyFailed(String errorMsg);
    }
}
