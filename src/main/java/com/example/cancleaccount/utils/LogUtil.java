/*
 * Wraps android.util.Log so that each level writes only while CancleAccountSetting.is_log is true.
 * The flag is read on every call, so a change applies from the next message on. While it is false,
 * messages are dropped, not buffered.
 */
package com.example.cancleaccount.utils;

import android.util.Log;

import com.example.cancleaccount.bean.CancleAccountSetting;

public class LogUtil {

    public static void d(String tag, String msg){
        if(CancleAccountSetting.is_log==true){
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg){
        if(CancleAccountSetting.is_log==true){
            Log.i(tag, msg);
        }

    }
    public static void e(String tag, String msg){
        if(CancleAccountSetting.is_log==true){
            Log.e(tag, msg);
        }

    }
    public static void w(String tag, String msg){
        if(CancleAccountSetting.is_log==true){
            Log.w(tag, msg);
        }

    }
    public static void v(String tag, String msg){
        if(CancleAccountSetting.is_log==true){
            Log.v(tag, msg);
        }

    }
}
