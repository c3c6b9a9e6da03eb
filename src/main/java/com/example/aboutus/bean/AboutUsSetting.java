/*
 * Process-wide static settings shared by the module: logging switch, orientation flag, log tag and
 * agreement URLs.
 */
package com.example.aboutus.bean;

public class AboutUsSetting {

    public static boolean is_log = true;
    public static boolean orientation = true;
    public static String TAG = "AboutUsTest";
    public static String user_agreement_url = "";
    public static String privacy_policy_url = "";
}
