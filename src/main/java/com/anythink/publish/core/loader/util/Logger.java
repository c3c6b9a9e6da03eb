package com.anythink.publish.core.loader.util;

import android.util.Log;

import com.anythink.publish.core.loader.sdk.PublishManager;

/**
 * The layer's log. Info and warnings are written only with APSDK.setLogDebug(true); errors always.
 */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String msg) {
        if (PublishManager.getInstance().isLogDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (PublishManager.getInstance().isLogDebug()) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
