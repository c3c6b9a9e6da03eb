package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_resume" status event.
 */
class DownloadResumeCallback extends BridgeReplyLogger {

    DownloadResumeCallback(AppDownloadReporter reporter) {
        super(reporter, "download_resume");
    }
}
