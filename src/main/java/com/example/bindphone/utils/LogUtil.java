/*
 * Wraps android.util.Log at five levels. Each method prints only while BindPhoneSetting.is_log is
 * true, a flag that initBindPhone sets, so setting it false silences all logging routed through
 * here.
 */
package com.example.bindphone.utils;

import android.util.Log;

import com.example.bindphone.bean.BindPhoneSetting;

/**
  * 类功能描述：打印日志
  */

public class LogUtil {

    public static void d(String tag, String msg) {
        if (BindPhoneSetting.is_log == true) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (BindPhoneSetting.is_log == true) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (BindPhoneSetting.is_log == true) {
            Log.e(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (BindPhoneSetting.is_log == true) {
            Log.w(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (BindPhoneSetting.is_log == true) {
            Log.v(tag, msg);
        }
    }
}
