package com.example.bindphone.bean;

/**
  * 类功能描述：全局参数
  */

public class BindPhoneSetting {

    //日志TAG
    public static String TAG = "lwhTest";

    //是否打印log信息
    public static boolean is_log = true;

    //横竖屏切换
    public static boolean orientation = true;

}
