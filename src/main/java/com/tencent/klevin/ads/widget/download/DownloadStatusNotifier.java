package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.utils.AppUtil;

/**
 * Runs on the UI thread to report the result of a task query to the reporter and its listener.
 */
class DownloadStatusNotifier implements Runnable {
    final TaskInfo downloadEvent;
    final DownloadQueryTask reporter;

    DownloadStatusNotifier(DownloadQueryTask reporter, TaskInfo downloadEvent) {
        this.reporter = reporter;
        this.downloadEvent = downloadEvent;
    }

    @Override
    public void run() {
        try {
            // A completed status counts only if the file still exists. Otherwise the checks fall
            // through and the download is reported as idle.
            if (downloadEvent != null && downloadEvent.status == DownloadStatus.COMPLETE && downloadEvent.fileExists()) {
                reporter.reporter.reportComplete(downloadEvent.totalBytes, downloadEvent.fileName, reporter.reporter.adInfo.getAppName());
            } else if (downloadEvent != null && downloadEvent.status == DownloadStatus.PAUSE) {
                reporter.reporter.reportPaused(downloadEvent.totalBytes, downloadEvent.currentBytes, downloadEvent.fileName, reporter.reporter.adInfo.getAppName());
            } else if (downloadEvent != null && downloadEvent.status == DownloadStatus.PROGRESS) {
                reporter.reporter.reportProgress(downloadEvent.totalBytes, downloadEvent.currentBytes, downloadEvent.progress, downloadEvent.fileName, reporter.reporter.adInfo.getAppName());
            } else if (downloadEvent != null && downloadEvent.status == DownloadStatus.FAILED) {
                reporter.reporter.reportFailed(downloadEvent.totalBytes, downloadEvent.currentBytes, downloadEvent.fileName, reporter.reporter.adInfo.getAppName());
            } else if (downloadEvent == null || downloadEvent.status != DownloadStatus.INSTALLED || !AppUtil.isInstalled(KlevinSdk.getInstance().getContext(), reporter.reporter.adInfo.getAppPackageName())) {
                reporter.reporter.reportIdle(false);
            } else {
                reporter.reporter.reportInstalled(downloadEvent.fileName, reporter.reporter.adInfo.getAppName());
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
