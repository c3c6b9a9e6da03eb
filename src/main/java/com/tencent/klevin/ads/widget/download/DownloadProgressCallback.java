package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_progress" status event.
 */
class DownloadProgressCallback extends BridgeReplyLogger {

    DownloadProgressCallback(AppDownloadReporter reporter) {
        super(reporter, "download_progress");
    }
}
