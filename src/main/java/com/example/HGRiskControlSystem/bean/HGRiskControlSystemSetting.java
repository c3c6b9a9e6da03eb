/*
 * Static settings shared process-wide: LogUtil checks is_log on every call, and HTTP logging uses
 * TAG.
 */
package com.example.HGRiskControlSystem.bean;

public class HGRiskControlSystemSetting {
    /**
     * log日志关闭开启
     */
    public static boolean is_log=true;

    /**
     * 横竖屏 true：横屏，false：竖屏
     */
    public static boolean orientation=true;
    /**
     * 全局TAG:lwhTest
     */
    public static String TAG="lwhTest";

}
