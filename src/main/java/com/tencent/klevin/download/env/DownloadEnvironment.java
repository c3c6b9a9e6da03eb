package com.tencent.klevin.download.env;

import com.tencent.klevin.download.cache.DownloadCache;
import com.tencent.klevin.download.core.DownloadEventSink;
import com.tencent.klevin.download.core.DownloadPolicy;
import com.tencent.klevin.download.core.RetryConfigurator;
import com.tencent.klevin.download.net.NetworkInfo;
import com.tencent.klevin.download.net.NetworkStateListener;
import com.tencent.klevin.download.storage.DownloadReporter;
import com.tencent.klevin.download.storage.DownloadStorage;

/**
 * What the download engine's parts share: settings, network, storage and the event sink.
 */
public interface DownloadEnvironment {
    NetworkInfo getNetworkInfo();

    int getMaxConnections();

    DownloadPolicy getPolicy();

    /** May be null. */
    DownloadReporter getReporter();

    /** A new configurator for each worker. */
    RetryConfigurator createRetryConfigurator();

    int getMaxTasks();

    NetworkStateListener getNetworkMonitor();

    DownloadEventSink getEventSink();

    DownloadStorage getStorage();

    DownloadCache getDownloadCache();
}
