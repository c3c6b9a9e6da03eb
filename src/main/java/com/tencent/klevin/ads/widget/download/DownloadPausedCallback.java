package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_paused" status event.
 */
class DownloadPausedCallback extends BridgeReplyLogger {

    DownloadPausedCallback(AppDownloadReporter reporter) {
        super(reporter, "download_paused");
    }
}
