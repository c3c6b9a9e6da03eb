package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;

/**
 * Runs one status delivery; any throwable is reported instead of killing the thread it runs on.
 */
class StatusDispatchTask implements Runnable {
    final DownloadDispatcher owner;
    final DownloadStatus jobStatus;
    final TaskInfo taskInfo;

    StatusDispatchTask(DownloadDispatcher instance, DownloadStatus status, TaskInfo taskInfo) {
        owner = instance;
        jobStatus = status;
        this.taskInfo = taskInfo;
    }

    @Override
    public void run() {
        try {
            owner.dispatchStatus(jobStatus, taskInfo);
        } catch (Throwable throwable) {
            KlevinManager.reportException(throwable);
        }
    }
}
