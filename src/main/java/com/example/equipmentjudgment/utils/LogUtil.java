/*
 * Thin wrappers over android.util.Log that write only while the static flag
 * EquipmentJudgmentSetting.is_log is true. The flag is checked on every call, so changing it takes
 * effect at once; while it is false, messages are dropped.
 */
package com.example.equipmentjudgment.utils;

import android.util.Log;

import com.example.equipmentjudgment.bean.EquipmentJudgmentSetting;

public class LogUtil {
    public static void d(String TAG, String msg) {
        if (EquipmentJudgmentSetting.is_log) {
            Log.d(TAG, msg);
        }
    }
    public static void i(String TAG, String msg) {
        if (EquipmentJudgmentSetting.is_log) {
            Log.i(TAG, msg);
        }
    }
    public static void e(String TAG, String msg) {
        if (EquipmentJudgmentSetting.is_log) {
            Log.e(TAG, msg);
        }
    }
    public static void w(String TAG, String msg) {
        if (EquipmentJudgmentSetting.is_log) {
            Log.w(TAG, msg);
        }
    }
    public static void v(String TAG, String msg) {
        if (EquipmentJudgmentSetting.is_log) {
            Log.v(TAG, msg);
        }
    }


}
