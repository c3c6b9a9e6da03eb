package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_complete" status event.
 */
class DownloadCompleteCallback extends BridgeReplyLogger {

    DownloadCompleteCallback(AppDownloadReporter reporter) {
        super(reporter, "download_complete");
    }
}
