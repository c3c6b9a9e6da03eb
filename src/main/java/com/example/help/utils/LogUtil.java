/*
 * Thin wrappers over android.util.Log that print only while HelpSetting.is_log is true. The flag
 * is read on every call, so a change made by initHelp takes effect on the next log call.
 */
package com.example.help.utils;

import android.util.Log;

import com.example.help.bean.HelpSetting;

public class LogUtil {

    public static void d(String TAG, String msg) {
        if (HelpSetting.is_log) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (HelpSetting.is_log) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (HelpSetting.is_log) {
            Log.e(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (HelpSetting.is_log) {
            Log.w(TAG, msg);
        }
    }

    public static void v(String TAG, String msg) {
        if (HelpSetting.is_log) {
            Log.v(TAG, msg);
        }
    }

}
