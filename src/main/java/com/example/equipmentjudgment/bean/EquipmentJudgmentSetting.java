/*
 * Shared static settings: a log tag and a logging switch, on by default.
 */
package com.example.equipmentjudgment.bean;

public class EquipmentJudgmentSetting {
    public static String TAG = "xyzTest";
    /**
     * 打印日志
     */
    public static boolean is_log = true;
}
