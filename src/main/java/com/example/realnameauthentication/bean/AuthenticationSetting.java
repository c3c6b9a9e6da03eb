/*
 * Holds process-wide static settings that LogUtil, HttpUtils and initAuthentication read or
 * overwrite.
 */
package com.example.realnameauthentication.bean;

public class AuthenticationSetting {
    public static boolean force = true;
    public static boolean is_log = true;//是否打印log
    public static boolean orientation = true;
    public static String TAG = "lwhTest";//打印log的TAG
    public static String net_time_url = "https://www.baidu.com";//取网络时间（Date 头）的地址
}
