package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_idle" status event.
 */
class DownloadIdleCallback extends BridgeReplyLogger {

    DownloadIdleCallback(AppDownloadReporter reporter) {
        super(reporter, "download_idle");
    }
}
