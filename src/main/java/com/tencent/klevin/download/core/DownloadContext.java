/*
 * Builds the runtime environment for a DownloadManager from a DownloadConfig and fills each
 * optional collaborator the config leaves null with a default. It owns a NetworkMonitor on the
 * application context, a default storage and the configured limits. The event sink it hands out is
 * the process-wide DownloadDispatcher, so every manager shares one set of listeners.
 */
package com.tencent.klevin.download.core;

import android.content.Context;

import com.tencent.klevin.download.DownloadConfig;
import com.tencent.klevin.download.cache.DefaultDownloadCache;
import com.tencent.klevin.download.cache.DownloadCache;
import com.tencent.klevin.download.env.DownloadEnvironment;
import com.tencent.klevin.download.net.DefaultNetworkInfoProvider;
import com.tencent.klevin.download.net.NetworkInfo;
import com.tencent.klevin.download.net.NetworkInfoProvider;
import com.tencent.klevin.download.net.NetworkMonitor;
import com.tencent.klevin.download.net.NetworkStateListener;
import com.tencent.klevin.download.storage.DefaultStorage;
import com.tencent.klevin.download.storage.DownloadReporter;
import com.tencent.klevin.download.storage.DownloadStorage;
import com.tencent.klevin.download.util.DownloadLog;
import com.tencent.klevin.download.util.DownloadSettings;

/**
 * Holds the download configuration and the components shared by the download manager.
 */
class DownloadContext implements DownloadEnvironment {

    private final Context context;
    private final DownloadPolicy policy;
    private DownloadReporter reporter;
    private NetworkStateListener networkMonitor;
    private final NetworkInfoProvider networkInfoProvider;
    /**
     * Storage is the default one; the config has no field that replaces it here.
     */
    private DownloadStorage storage = new DefaultStorage();
    private final DownloadCache downloadCache;
    private final int maxTasks;
    private final int maxConnections;


    DownloadContext(Context applicationContext, DownloadConfig config) {
        DownloadSettings settings = config.settings;
        if (settings != null) {
            // Logging is configured only when the config carries settings; otherwise DownloadLog
            // is left untouched.
            DownloadLog.configure(settings);
        }
        maxTasks = config.maxTasks;
        maxConnections = config.maxConnections;
        policy = config.policy != null ? config.policy : DefaultPolicies.createDefault();
        networkInfoProvider = config.networkInfoProvider != null ? config.networkInfoProvider : new DefaultNetworkInfoProvider();
        // The monitor is created before the cache because the default cache is built around it.
        networkMonitor = new NetworkMonitor(applicationContext);
        downloadCache = config.downloadCache != null ? config.downloadCache : new DefaultDownloadCache(networkMonitor);
        // The reporter is taken as given and may be null; getTaskInfo in the manager checks for
        // that.
        reporter = config.reporter;
        this.context = applicationContext;
    }

    @Override
    public NetworkInfo getNetworkInfo() {
        return networkInfoProvider.getNetworkInfo();
    }

    @Override
    public int getMaxConnections() {
        return maxConnections;
    }

    @Override
    public DownloadPolicy getPolicy() {
        return policy;
    }

    @Override
    public DownloadReporter getReporter() {
        return reporter;
    }

    @Override
    public RetryConfigurator createRetryConfigurator() {
        // Returns a new configurator on each call, since each one carries its own retry counter
        // and speed sample.
        return new AdaptiveConfigurator();
    }

    @Override
    public int getMaxTasks() {
        return maxTasks;
    }

    @Override
    public NetworkStateListener getNetworkMonitor() {
        return networkMonitor;
    }

    @Override
    public DownloadEventSink getEventSink() {
        // Returns the shared singleton rather than a per-context sink.
        return DownloadDispatcher.getInstance();
    }

    @Override
    public DownloadStorage getStorage() {
        return storage;
    }

    @Override
    public DownloadCache getDownloadCache() {
        return downloadCache;
    }
}
