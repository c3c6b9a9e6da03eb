package com.tencent.klevin.utils;

import com.tencent.klevin.base.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the SDK's screens open now, and logs each change.
 */
public class ActivityTracker {
    private static final AtomicInteger OPEN = new AtomicInteger();

    public static void track() {
        Logger.debug("KLEVINSDK_activity", "screens open: " + OPEN.incrementAndGet());
    }

    public static void untrack() {
        Logger.debug("KLEVINSDK_activity", "screens open: " + OPEN.decrementAndGet());
    }
}
