package com.anythink.publish.core.common.report;

import android.util.Log;

import com.anythink.publish.core.loader.util.Logger;

/**
 * Reports the outcome of the layer's network requests. There is no report endpoint: outcomes go to
 * the log (failures always, successes with APSDK.setLogDebug(true)).
 */
public final class ReportManager {
    private static final String TAG = ReportManager.class.getSimpleName();

    private ReportManager() {
    }

    public static void report(boolean success, long durationMillis, String errorCode, String errorMsg, String url) {
        if (success) {
            Logger.info(TAG, "request succeeded in " + durationMillis + " ms");
        } else {
            Log.e(TAG, "request to " + url + " failed in " + durationMillis + " ms, code: " + errorCode + ", msg: " + errorMsg);
        }
    }
}
