package com.anythink.publish.core.common;

import android.util.Log;

import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.loader.sdk.PublishManager;
import com.anythink.publish.core.loader.util.FormatUtil;

/**
 * The layer's event reports and log lines. The layer has no report endpoint: events go to the log.
 * Everything but errors is written only with APSDK.setLogDebug(true).
 */
public final class ReportUtil {
    private static final String TAG = "PUBLISH_SDK";

    private ReportUtil() {
    }

    private static boolean isDebug() {
        return PublishManager.getInstance().isLogDebug();
    }

    /** An action of an ad object (bind, destroy) with its detail. */
    public static void report(String apPlacementId, String format, String key, String value, String msg) {
        if (isDebug()) {
            Log.i(TAG, "report: apPlacementId: " + apPlacementId + ", format: " + FormatUtil.getFormatName(format)
                    + ", " + key + ": " + value + (msg == null || msg.isEmpty() ? "" : ", msg: " + msg));
        }
    }

    /** An API event (load, load result, show, ready check) with its status. */
    public static void reportEvent(String apPlacementId, String format, String key, String status, String msg) {
        if (isDebug()) {
            Log.i(TAG, "event: apPlacementId: " + apPlacementId + ", format: " + FormatUtil.getFormatName(format)
                    + ", event: " + key + ", status: " + status + (msg == null || msg.isEmpty() ? "" : ", msg: " + msg));
        }
    }

    /** An event of a handler, reported with its format and core placement id. */
    public static void reportEvent(String apPlacementId, AdHandler adHandler, String key, String status, String msg) {
        reportEvent(apPlacementId, adHandler.getFormat(), key, status,
                "tpPlacementId: " + adHandler.getTpPlacementId() + (msg == null || msg.isEmpty() ? "" : ", " + msg));
    }

    public static void logInfo(String msg) {
        if (isDebug()) {
            Log.i(TAG, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    /** A step of the preload. */
    public static void record(String msg) {
        if (isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (isDebug()) {
            Log.w(TAG, msg);
        }
    }
}
