package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_start" status event.
 */
class DownloadStartCallback extends BridgeReplyLogger {

    DownloadStartCallback(AppDownloadReporter reporter) {
        super(reporter, "download_start");
    }
}
