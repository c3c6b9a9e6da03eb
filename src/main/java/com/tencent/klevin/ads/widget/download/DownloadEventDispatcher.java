/*
 * Applies one status event to an AppDownloadReporter by picking the report method and updating the
 * reporter's paused, deleted and lastProgressTime fields, which carry state from one event to the
 * next. Any throwable is passed to KlevinManager.reportException instead of escaping run().
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;

class DownloadEventDispatcher implements Runnable {
    final DownloadStatus status;
    final TaskInfo task;
    final AppDownloadReporter reporter;

    DownloadEventDispatcher(AppDownloadReporter reporter, DownloadStatus status, TaskInfo task) {
        this.reporter = reporter;
        this.status = status;
        this.task = task;
    }

    @Override
    public void run() {
        try {
            switch (status) {
                // A new task clears both flags, so a pause or delete seen earlier cannot turn its
                // START into a resume or hide its PAUSE.
                case CREATE:
                    reporter.paused = false;
                    reporter.deleted = false;
                    break;
                case START:
                    // After a pause the next START is reported as a resume instead of a fresh start.
                    if (reporter.paused) {
                        reporter.reportResume(task.totalBytes, task.currentBytes, task.fileName, reporter.adInfo.getAppName());
                    } else {
                        reporter.reportStart(task.totalBytes, task.fileName, reporter.adInfo.getAppName());
                    }
                    break;
                // Always reported as a fresh start, even after a pause, and it clears paused for
                // the next START.
                case RESTART:
                    reporter.reportStart(task.totalBytes, task.fileName, reporter.adInfo.getAppName());
                    reporter.paused = false;
                    break;
                case PAUSE:
                    // After DELETE this PAUSE is not reported, so a deletion does not also show as
                    // a pause.
                    if (!reporter.deleted) {
                        reporter.reportPaused(task.totalBytes, task.currentBytes, task.fileName, reporter.adInfo.getAppName());
                    }
                    // Set even when the report was skipped after DELETE, so a START with no CREATE
                    // in between is reported as a resume.
                    reporter.paused = true;
                    break;
                case COMPLETE:
                    reporter.reportComplete(task.totalBytes, task.fileName, reporter.adInfo.getAppName());
                    break;
                case FAILED:
                    reporter.reportFailed(task.totalBytes, task.currentBytes, task.fileName, reporter.adInfo.getAppName());
                    break;
                case PROGRESS:
                    // Progress 0 or 1 is always reported, as 1, and leaves lastProgressTime alone;
                    // 2 to 4 is reported at most once per 200 ms, and 5 or more at most once per
                    // 1000 ms. Example: with the last report at 1000 ms, progress 6 at 1800 ms is
                    // dropped (800 is not over 1000), while progress 7 at 2100 ms is sent and
                    // stamps 2100.
                    if (task.progress < 5) {
                        if (task.progress <= 1) {
                            reporter.reportProgress(task.totalBytes, task.currentBytes, 1, task.fileName, reporter.adInfo.getAppName());
                        } else if (System.currentTimeMillis() - reporter.lastProgressTime > 200) {
                            reporter.reportProgress(task.totalBytes, task.currentBytes, task.progress, task.fileName, reporter.adInfo.getAppName());
                            reporter.lastProgressTime = System.currentTimeMillis();
                        }
                    } else if (System.currentTimeMillis() - reporter.lastProgressTime > 1000) {
                        reporter.reportProgress(task.totalBytes, task.currentBytes, task.progress, task.fileName, reporter.adInfo.getAppName());
                        reporter.lastProgressTime = System.currentTimeMillis();
                    }
                    break;
                case INSTALLED:
                    reporter.reportInstalled(task.fileName, reporter.adInfo.getAppName());
                    break;
                case DELETE:
                    reporter.deleted = true;
                    reporter.paused = false;
                    // Clearing paused makes the next START a fresh start; true sends the
                    // download_idle bridge event as well as calling onIdle.
                    reporter.reportIdle(true);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
