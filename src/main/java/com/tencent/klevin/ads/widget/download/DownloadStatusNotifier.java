/*
 * Replays a queried task snapshot as one report on the reporter, checking in order: COMPLETE with
 * the file still present, PAUSE, PROGRESS, FAILED, then INSTALLED. Progress reported here bypasses
 * the dispatcher's time throttle, and errors go to KlevinManager.reportException.
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.utils.AppUtil;

class DownloadStatusNotifier implements Runnable {
    final TaskInfo taskInfo;
    final DownloadQueryTask queryTask;

    DownloadStatusNotifier(DownloadQueryTask queryTask, TaskInfo taskInfo) {
        this.queryTask = queryTask;
        this.taskInfo = taskInfo;
    }

    @Override
    public void run() {
        try {
            // A COMPLETE task whose file is gone falls through the other checks to idle.
            if (taskInfo != null && taskInfo.status == DownloadStatus.COMPLETE && taskInfo.fileExists()) {
                queryTask.reporter.reportComplete(taskInfo.totalBytes, taskInfo.fileName, queryTask.reporter.adInfo.getAppName());
            } else if (taskInfo != null && taskInfo.status == DownloadStatus.PAUSE) {
                queryTask.reporter.reportPaused(taskInfo.totalBytes, taskInfo.currentBytes, taskInfo.fileName, queryTask.reporter.adInfo.getAppName());
            } else if (taskInfo != null && taskInfo.status == DownloadStatus.PROGRESS) {
                queryTask.reporter.reportProgress(taskInfo.totalBytes, taskInfo.currentBytes, taskInfo.progress, taskInfo.fileName, queryTask.reporter.adInfo.getAppName());
            } else if (taskInfo != null && taskInfo.status == DownloadStatus.FAILED) {
                queryTask.reporter.reportFailed(taskInfo.totalBytes, taskInfo.currentBytes, taskInfo.fileName, queryTask.reporter.adInfo.getAppName());
            } else if (taskInfo == null || taskInfo.status != DownloadStatus.INSTALLED || !AppUtil.isInstalled(KlevinSdk.getInstance().getContext(), queryTask.reporter.adInfo.getAppPackageName())) {
                queryTask.reporter.reportIdle(false);
            } else {
                queryTask.reporter.reportInstalled(taskInfo.fileName, queryTask.reporter.adInfo.getAppName());
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
