/*
 * Wraps android.util.Log so that each level writes only while AuthenticationSetting.is_log is
 * true. The flag is read on every call, so a change, such as the one initAuthentication makes,
 * affects later messages at once.
 */
package com.example.realnameauthentication.utils;

import android.util.Log;

import com.example.realnameauthentication.bean.AuthenticationSetting;

public class LogUtil {
    static public void d(String tag, String msg) {
        if (AuthenticationSetting.is_log) {
            Log.d(tag, msg);
        }
    }

    static public void i(String tag, String msg) {
        if (AuthenticationSetting.is_log) {
            Log.i(tag, msg);
        }
    }

    static public void e(String tag, String msg) {
        if (AuthenticationSetting.is_log) {
            Log.e(tag, msg);
        }
    }

    static public void w(String tag, String msg) {
        if (AuthenticationSetting.is_log) {
            Log.w(tag, msg);
        }
    }

    static public void v(String tag, String msg) {
        if (AuthenticationSetting.is_log) {
            Log.v(tag, msg);
        }
    }
}
