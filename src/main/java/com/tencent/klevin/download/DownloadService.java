package com.tencent.klevin.download;

import com.tencent.klevin.download.core.DownloadTask;

import java.util.List;

/**
 * The download manager's operations. Tasks are keyed by url plus file name.
 */
public interface DownloadService {
    /** 0 when accepted, else the error code; the download itself runs in the background. */
    int startDownload(String url, String fileName);

    int startDownload(DownloadRequest request);

    void pauseDownload(String url, String fileName);

    /** Stops the task and removes it with its files. */
    void deleteDownload(String url, String fileName);

    void addListener(DownloadListener listener);

    void removeListener(DownloadListener listener);

    void clearListeners();

    void updateStatus(int taskId, DownloadStatus status);

    TaskInfo getTaskInfo(String url);

    TaskInfo getTaskInfo(String url, String fileName);

    DownloadTask getTask(String url);

    List<DownloadTask> getAllTasks();

    /** The tasks not yet complete: waiting, downloading, paused or failed. */
    List<DownloadTask> getActiveTasks();

    void markInstalled(int taskId);

    void shutdown();
}
