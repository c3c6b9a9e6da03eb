/*
 * Runnable that carries one status and TaskInfo to DownloadDispatcher.dispatchStatus on whichever
 * thread it is posted to.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;

class StatusDispatchTask implements Runnable {
    final DownloadDispatcher dispatcher;
    final DownloadStatus status;
    final TaskInfo taskInfo;

    StatusDispatchTask(DownloadDispatcher dispatcher, DownloadStatus status, TaskInfo taskInfo) {
        this.dispatcher = dispatcher;
        this.status = status;
        this.taskInfo = taskInfo;
    }

    @Override
    public void run() {
        try {
            dispatcher.dispatchStatus(status, taskInfo);
        } catch (Throwable throwable) {
            // Catching here keeps a throwing listener from ending the handler thread that runs
            // this task.
            KlevinManager.reportException(throwable);
        }
    }
}
