/*
 * Static flags shared across the anti-addiction code: logging, tag, orientation.
 */
package com.example.antiaddiction.bean;

public class AntiAddictionSetting {
    public static boolean is_log = true;
    public static String TAG = "lwhTest";
    public static boolean orientation = true;//资源布局方向
}
