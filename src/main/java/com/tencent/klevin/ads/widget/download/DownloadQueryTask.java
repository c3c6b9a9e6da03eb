/*
 * Looks up this ad's stored task on the download manager, by download URL and hashed file name,
 * inside TaskExecutor. It then posts a DownloadStatusNotifier carrying the result through
 * UiThreadHelper. With no adInfo it does nothing, and errors go to KlevinManager.reportException.
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.KlevinDownloadManager;
import com.tencent.klevin.utils.HashUtil;
import com.tencent.klevin.utils.UiThreadHelper;

class DownloadQueryTask implements Runnable {
    final AppDownloadReporter reporter;

    DownloadQueryTask(AppDownloadReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void run() {
        try {
            if (reporter.adInfo != null) {
                UiThreadHelper.post(new DownloadStatusNotifier(this, KlevinDownloadManager.getInstance().queryTask(reporter.adInfo.getDownloadUrl(), HashUtil.hash(reporter.adInfo.getDownloadUrl()))));
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
