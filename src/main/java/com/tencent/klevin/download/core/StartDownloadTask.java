/*
 * Deferred start command run on the task executor. It looks up a task for the request's url and
 * file name and chooses by status. A missing task is created and enqueued. A complete or installed
 * one is restarted or, when already finished, installed. An active one is left alone, and any
 * other status is resumed.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.download.DownloadRequest;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.download.util.DownloadLog;
import com.tencent.klevin.utils.ApkUtils;
import com.tencent.klevin.utils.EventTracker;

class StartDownloadTask implements Runnable {
    final DownloadManager manager;
    final DownloadRequest info;

    StartDownloadTask(DownloadManager downloadManager, DownloadRequest downloadInfo) {
        manager = downloadManager;
        info = downloadInfo;
    }

    @Override
    public void run() {
        try {
            DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD downloadInfo = [" + info + "]");
            DownloadTask task = manager.taskStore.findTaskByUrlAndFileName(info.url, info.fileName);
            DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD find_task = [" + (task == null ? "IS_NULL" : task) + "]");
            if (task == null) {
                // The store supplies a task for this request, which is then enqueued.
                task = manager.taskStore.getTaskByRequest(info);
                DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD START new_task = [" + task + "]");
                manager.executor.enqueue(task);
                // Only APK downloads send the download_start event, keyed by the requestId extra.
                if (info.type == DownloadType.APK) {
                    EventTracker.track(info.extras.get("requestId"), "download_start");
                }
                Logger.debug("DOWNLOAD_TRACKING", info.fileName + "--download new_task time : "
                        + System.currentTimeMillis());
            } else {
                DownloadStatus status = task.getStatus();
                if (status == DownloadStatus.COMPLETE || status == DownloadStatus.INSTALLED) {
                    // A COMPLETE or INSTALLED status with isFinished false leads to a restart
                    // rather than an install.
                    if (!task.isFinished()) {
                        manager.executor.restart(task);
                        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD RESTART task = [" + task + "]");
                        if (info.type == DownloadType.APK) {
                            EventTracker.track(info.extras.get("requestId"), "download_start");
                        }
                    } else {
                        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD ALREADY_FIN task = [" + task + "]");
                        if (info.type == DownloadType.APK) {
                            // A finished APK is installed from its directory and file name joined
                            // with a slash; a NORMAL one is only logged.
                            ApkUtils.install(task.getDirectory() + "/" + task.getFileName());
                        } else if (info.type == DownloadType.NORMAL) {
                            DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "info.downloadType == DownloadType.NORMAL");
                        }
                    }
                } else if (status == DownloadStatus.CREATE || status == DownloadStatus.PROGRESS ||
                        status == DownloadStatus.START) {
                    // Created, started or progressing tasks are left as they are, so a repeated
                    // start request changes nothing.
                    DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD DO_NOTHING task = [" + task + "]");
                } else {
                    DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DO_START_DOWNLOAD RESUME task = [" + task + "]");
                    // Every status not matched above falls here and is resumed.
                    manager.executor.resume(task, false);
                }

                Logger.debug("DOWNLOAD_TRACKING", info.fileName + "--download old_task status : "
                        + status + "--time:" + System.currentTimeMillis());
            }
        } catch (Throwable t) {
            // Any failure, including one from install or tracking, is reported and not rethrown.
            KlevinManager.reportException(t);
        }
    }
}
