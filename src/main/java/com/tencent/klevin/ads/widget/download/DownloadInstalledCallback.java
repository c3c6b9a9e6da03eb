package com.tencent.klevin.ads.widget.download;

/**
 * Logs what the H5 page answered to the "download_installed" status event.
 */
class DownloadInstalledCallback extends BridgeReplyLogger {

    DownloadInstalledCallback(AppDownloadReporter reporter) {
        super(reporter, "download_installed");
    }
}
