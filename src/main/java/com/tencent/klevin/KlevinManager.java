package com.tencent.klevin;

import android.content.Context;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.download.KlevinDownloadManager;

/**
 * The host's entry to the ad SDK: init once (e.g. in Application.onCreate) before loading ads.
 */
public class KlevinManager {
    private static final String LOG_TAG = "KLEVINSDK_manager";

    /**
     * Keeps the context and config, loads the ad config (the cached cloud one, else the default
     * asset), builds the download manager, marks the SDK ready, then fetches the cloud config in
     * the background.
     */
    public static void init(Context context, KlevinConfig config) {
        KlevinSdk sdk = KlevinSdk.getInstance();
        sdk.init(context, config);
        ConfigLoader.getInstance().loadConfig(context, null);
        KlevinDownloadManager.getInstance().init(context);
        sdk.setInitialized(true);
        Logger.info(LOG_TAG, "init done, appId=" + config.getAppId());
        ConfigLoader.getInstance().fetchCloudConfig(context, null);
    }

    /** Logs an exception the SDK caught so that it never reaches the host. */
    public static void reportException(Throwable e) {
        Logger.error(LOG_TAG, "caught: " + e, e);
    }
}
