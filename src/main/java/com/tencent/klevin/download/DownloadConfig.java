package com.tencent.klevin.download;

import com.tencent.klevin.download.cache.DownloadCache;
import com.tencent.klevin.download.core.DownloadPolicy;
import com.tencent.klevin.download.net.NetworkInfoProvider;
import com.tencent.klevin.download.storage.DownloadReporter;
import com.tencent.klevin.download.util.DownloadSettings;

/**
 * Settings of a download manager; the null parts take the manager's defaults.
 */
public class DownloadConfig {
    public DownloadSettings settings;
    /** Tasks that download at once; the others wait. */
    public int maxTasks = 2;
    /** Connections (block workers) of one task. */
    public int maxConnections = 2;
    public DownloadPolicy policy;
    public NetworkInfoProvider networkInfoProvider;
    public DownloadCache downloadCache;
    public DownloadReporter reporter;
}
