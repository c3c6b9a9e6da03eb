/*
 * Static defaults shared by the help code; initHelp overwrites is_log and orientation.
 */
package com.example.help.bean;

public class HelpSetting {
    //成员变量
    public static boolean is_log = true;//是否开启测试日志
    public static String TAG = "lwhTest";//日志标记
    public static boolean orientation = true;//游戏方向


}
