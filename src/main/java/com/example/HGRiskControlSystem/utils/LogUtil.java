/*
 * Wraps android.util.Log so that each level writes only while HGRiskControlSystemSetting.is_log is
 * true. The flag is read on every call, so changing it at runtime takes effect from the next log
 * line on.
 */
package com.example.HGRiskControlSystem.utils;

import android.util.Log;

import com.example.HGRiskControlSystem.bean.HGRiskControlSystemSetting;

/**
 * HGRiskControlSystem Log打印类
 */
public class LogUtil {
    /**
     * debug 打印
     */
    public static void d(String TAG, String logs) {
        // The tag is passed through unchanged; callers in this code pass
        // HGRiskControlSystemSetting.TAG.
        if (HGRiskControlSystemSetting.is_log) {
            Log.d(TAG, logs);
        }
    }

    /**
     * info 打印
     */
    public static void i(String TAG, String logs) {
        if (HGRiskControlSystemSetting.is_log) {
            Log.i(TAG, logs);
        }
    }

    /**
     * error 打印
     */
    public static void e(String TAG, String logs) {
        if (HGRiskControlSystemSetting.is_log) {
            Log.e(TAG, logs);
        }
    }

    /**
     * warn 打印
     */
    public static void w(String TAG, String logs) {
        if (HGRiskControlSystemSetting.is_log) {
            Log.w(TAG, logs);
        }
    }

    /**
     * verbose 打印
     */
    public static void v(String TAG, String logs) {
        if (HGRiskControlSystemSetting.is_log) {
            Log.v(TAG, logs);
        }
    }
}
