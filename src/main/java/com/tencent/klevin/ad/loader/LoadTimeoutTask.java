package com.tencent.klevin.ad.loader;

import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.core.net.HttpCall;

/**
 * Ends a load that took longer than its wait time: cancels the request and posts the timeout
 * error. Removed from the handler when the response comes first.
 */
class LoadTimeoutTask implements Runnable {
    final BaseAdLoader loader;
    final HttpCall call;

    LoadTimeoutTask(BaseAdLoader loader, HttpCall call) {
        this.loader = loader;
        this.call = call;
    }

    @Override
    public void run() {
        call.cancel();
        loader.onLoadTimeout();
        loader.postErrorCode(AdErrorCode.AD_REQUEST_TIMEOUT.code, AdErrorCode.AD_REQUEST_TIMEOUT.message);
    }
}
