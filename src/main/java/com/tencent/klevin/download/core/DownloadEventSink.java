package com.tencent.klevin.download.core;

import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadStatus;

/**
 * Download status event (such as creation, start, pause, continue) distribution center
 * <p>distribute status events that trigger down changes
 * <p>Implementation: DownloadDispatcher
 */
public interface DownloadEventSink {

    /**
     * Notify the status change form the event distribution center, and execute notifyListeners() to notify them.
     * @param status status after change
     * @param task
     */
    void onStatusChanged(DownloadStatus status, DownloadTask task);

    /**
     * Adding callback observers
     * <p>notify subscribers when the download status changes
     */
    void addListener(DownloadListener listener);

    /**
     * Remove callback observers
     */
    void removeListener(DownloadListener listener);

    /**
     * Drops all registered listeners at once.
     */
    void clear();
}
