/*
 * Wraps the SDK Logger with a switch that configure sets: info and warn pass only while it is on,
 * and error always passes.
 */
package com.tencent.klevin.download.util;

import com.tencent.klevin.base.log.Logger;

/**
 * The download engine's log, on the SDK's log.
 */
public class DownloadLog {
    /**
     * volatile, so a configure call on one thread is seen by logging threads without a lock; on
     * until configured.
     */
    private static volatile boolean enabled = true;

    public static void configure(DownloadSettings settings) {
        enabled = settings.logEnabled;
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Logger.info(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Logger.warn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }
}
