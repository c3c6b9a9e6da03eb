/*
 * Logs one load error with its cause, then passes the code and message to the loader's listener if
 * one is set.
 */
package com.tencent.klevin.ad.loader;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.base.log.Logger;

/**
 * Hands a load error to the listener on the main thread; listener exceptions are caught and
 * reported.
 */
class PostErrorTask implements Runnable {
    final BaseAdLoader loader;
    final String message;
    final Exception cause;
    final int code;

    PostErrorTask(BaseAdLoader loader, String message, Exception cause, int code) {
        this.loader = loader;
        this.message = message;
        this.cause = cause;
        this.code = code;
    }

    @Override
    public void run() {
        Logger.error("KLEVINSDK_adLoad", "ad load error " + code + ": " + message, cause);
        // The catch takes Throwable, so an exception or error thrown by the host's listener is
        // logged through reportException and does not escape this task.
        try {
            if (loader.listener != null) {
                loader.listener.onAdLoadError(code, message);
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
