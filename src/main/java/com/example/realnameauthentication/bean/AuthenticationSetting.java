package com.example.realnameauthentication.bean;

public class AuthenticationSetting {
    public static boolean force = true;
    public static boolean is_log = true;//是否打印log
    public static boolean orientation = true;
    public static String TAG = "lwhTest";//打印log的TAG
}
