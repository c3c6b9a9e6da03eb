/*
 * Deferred pause command run on the task executor. It finds the task by url and file name and
 * pauses it with the MANUAL reason, or logs a warning if none matches.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.PauseReason;
import com.tencent.klevin.download.util.DownloadLog;

class PauseDownloadTask implements Runnable {
    final DownloadManager manager;
    final String url;
    final String fileName;

    PauseDownloadTask(DownloadManager downloadManager, String downloadUrl, String fileName) {
        manager = downloadManager;
        url = downloadUrl;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            DownloadTask task = manager.taskStore.findTaskByUrlAndFileName(url, fileName);

            if (task != null) {
                DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "PAUSE_DOWNLOAD find_task = [" + task + "]");
                manager.executor.pause(task, PauseReason.MANUAL);
            } else {
                DownloadLog.warn("KLEVINSDK_DOWNLOAD::Manager", "PAUSE_DOWNLOAD NO_TASK url= [" + url + "]");
            }
        } catch (Throwable t) {
            // Throwables are reported instead of propagating, which keeps the executor thread
            // alive.
            KlevinManager.reportException(t);
        }
    }
}
