/*
 * Passes the tag and message straight to android.util.Log at debug, error and warning level.
 */
package com.example.notification.utils;

import android.util.Log;

/**
 * Wrappers around android.util.Log for the notification screens.
 */
public class LogUtil {

    public static void d(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        Log.w(TAG, msg);
    }
}
