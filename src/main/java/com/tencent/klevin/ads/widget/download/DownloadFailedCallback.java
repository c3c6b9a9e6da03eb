package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_failed" status event.
 */
class DownloadFailedCallback extends BridgeReplyLogger {

    DownloadFailedCallback(AppDownloadReporter reporter) {
        super(reporter, "download_failed");
    }
}
