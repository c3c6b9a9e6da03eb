package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.bridge.web.core.BridgeClient;

/**
 * Logs the H5 page's answer to one download status event of the reporter's ad.
 */
abstract class BridgeReplyLogger implements BridgeClient.Callback {
    private final AppDownloadReporter reporter;
    private final String action;

    BridgeReplyLogger(AppDownloadReporter reporter, String action) {
        this.reporter = reporter;
        this.action = action;
    }

    @Override
    public void onResult(String value) {
        Logger.debug("KLEVINSDK_download", action + " of ad " + reporter.adInfo.getRequestId() + ", page answered " + value);
    }
}
