/*
 * Static helpers that pass a tag and message straight to the matching android.util.Log level, from
 * verbose to error; nothing is filtered or buffered here.
 */
package com.tencent.klevin.base.log;

import android.util.Log;

/**
 * The SDK's log, on the platform log.
 */
public class Logger {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Same level as the two-argument error, with the throwable's stack trace added to the log
     * entry.
     */
    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
