/*
 * Process-wide store of endpoints, session, user, device, attribution and ad values, held in
 * public static fields that mostly start as empty strings. Any code can read or overwrite them,
 * nothing synchronises access, and the values last only as long as the process. Field groups match
 * by name the serialized keys of the beans here, such as UserAttributes, HotCloudAttributes,
 * WithdrawDepositResult and AdSceneId.
 */
package com.example.bean;

public class RiskControlAppInfo {
    public static String online_url = "https://app-api.example/";
    public static String test_url = "https://app-staging.example/";
    public static String withdrawa_online_url = "https://withdraw-api.example/";
    public static String withdrawa_test_url = "https://withdraw-staging.example/";

    public static String token = "";

    public static String user_id = "";
    /**
     * Unlike its neighbours this starts as null, so a string call on it before assignment throws.
     */
    public static String shuzilm_queryId;
    public static String ad_ecpm_estimate = "";
    /**
     * The only ad field with a non-empty default.
     */
    public static String mediation = "topon";
    public static String placement_id = "";

    public static String phone_number = "";
    public static String register_time = "";

    public static Boolean is_first_day = false;

    public static String real_name = "";
    public static String wechat_id = "";

    public static String first_ad = "";
    public static String last_ad = "";
    public static String ad_total = "";
    public static String total_points = "";
    public static String withdraw_total = "";
    public static String amount_total = "";
    public static String current_level = "";
    public static String total_duration = "";


    /**
     * enter_game_time starts at 0 and is_first_time_track at true until other code changes them.
     */
    public static long enter_game_time;
    public static boolean is_first_time_track = true;

    public static String bundleId = "";
    public static String os = "Android";
    public static String deviceId = "";
    public static String osVersion = "";
    public static String osVersionName = "";
    public static String appVersion = "";
    public static String thinking_distinct_id = "";
    public static String msa_oaid = "";
    public static String imei = "";

    // 火山
    public static String channel = "";
    public static String ad_account = "";
    public static String product_name = "";
    public static String media_account = "";
    public static String delivery_channel = "";
    public static String adgroup_name = "";
    public static String adcreative_id = "";
    public static String adplan_name = "";
    public static String behavior_name = "";

    // wx提现关联id
    public static String wx_commercial_tenant = "";

    public static String abtest_id = "";

    public static String abtest_id2 = "";

    // 广告场景
    public static String ad_scene_id = "";
    /**
     * Numeric companion of ad_scene_id, starting at 0.
     */
    public static double ad_scene_id_ecpm = 0;
}
