package com.tencent.klevin.download;

/**
 * Told of every status change of every task, on the manager's callback thread.
 */
public interface DownloadListener {
    void onDownloadStatusChanged(DownloadStatus status, TaskInfo taskInfo);
}
