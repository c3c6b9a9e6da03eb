/*
 * Thin wrappers over android.util.Log, one for each level. Every call is dropped while
 * AboutUsSetting.is_log is false, a flag that initAboutUs sets from its isLog argument.
 */
package com.example.aboutus.utils;

import android.util.Log;

import com.example.aboutus.bean.AboutUsSetting;

public class LogUtil {

    public static void d(String TAG, String msg) {
        if (AboutUsSetting.is_log)
            Log.d(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        if (AboutUsSetting.is_log)
            Log.i(TAG, msg);
    }

    public static void e(String TAG, String msg) {
        if (AboutUsSetting.is_log)
            Log.e(TAG, msg);
    }

    public static void w(String TAG, String msg) {
        if (AboutUsSetting.is_log)
            Log.w(TAG, msg);
    }

    public static void v(String TAG, String msg) {
        if (AboutUsSetting.is_log)
            Log.v(TAG, msg);
    }
}
