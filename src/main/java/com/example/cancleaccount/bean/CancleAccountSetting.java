/*
 * Static settings for the whole process; LogUtil and HttpUtils read them each time they are used.
 */
package com.example.cancleaccount.bean;

public class CancleAccountSetting {

    /*参数设置*/
    public static boolean is_log=true; //日志打印默认开启
    public static String TAG="lwhTest"; //日志tag
    public static boolean orientation=true; //屏幕方向是否是横屏

}
