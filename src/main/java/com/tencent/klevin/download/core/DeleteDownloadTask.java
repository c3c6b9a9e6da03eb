/*
 * Deferred delete command run on the task executor. It looks up the task by url and file name and
 * asks the executor to remove it, logging a warning when none matches.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.util.DownloadLog;

class DeleteDownloadTask implements Runnable {
    final DownloadManager manager;
    final String url;
    final String fileName;

    DeleteDownloadTask(DownloadManager downloadManager, String downloadUrl, String fileName) {
        manager = downloadManager;
        url = downloadUrl;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            DownloadTask task = manager.taskStore.findTaskByUrlAndFileName(url, fileName);
            if (task != null) {
                DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DELETE_DOWNLOAD find_task = [" + task + "]");
                manager.executor.remove(task);
            } else {
                DownloadLog.warn("KLEVINSDK_DOWNLOAD::Manager", "DELETE_DOWNLOAD NO_TASK url= [" + url + "]");
            }
        } catch (Throwable t) {
            // Any throwable is reported rather than rethrown, so the executor thread keeps
            // running.
            KlevinManager.reportException(t);
        }
    }
}
