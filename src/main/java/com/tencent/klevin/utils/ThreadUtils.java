package com.tencent.klevin.utils;

/**
 * The main-thread poster under the name the WebView code uses; see {@link UiThreadHelper}.
 */
public class ThreadUtils {

    public static void post(Runnable task) {
        UiThreadHelper.post(task);
    }

    public static void postDelayed(Runnable task, long delayMs) {
        UiThreadHelper.postDelayed(task, delayMs);
    }

    public static void cancel(Runnable task) {
        UiThreadHelper.removeCallbacks(task);
    }
}
