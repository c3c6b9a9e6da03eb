/*
 * Wrappers over android.util.Log that print only while AntiAddictionSetting.is_log is true.
 */
package com.example.antiaddiction.utils;

import android.util.Log;

import com.example.antiaddiction.bean.AntiAddictionSetting;

public class LogUtil {

    /**
     * is_log is read on each call, so changing it takes effect immediately.
     */
    public static void d(String tag,String str) {
        if (AntiAddictionSetting.is_log)
            Log.d(tag, str);
    }

    public static void i(String tag,String str) {
        if (AntiAddictionSetting.is_log)
            Log.i(tag, str);
    }

    public static void e(String tag,String str) {
        if (AntiAddictionSetting.is_log)
            Log.e(tag, str);
    }

    public static void w(String tag,String str) {
        if (AntiAddictionSetting.is_log)
            Log.w(tag, str);
    }

    public static void v(String tag,String str) {
        if (AntiAddictionSetting.is_log)
            Log.v(tag, str);
    }
}
