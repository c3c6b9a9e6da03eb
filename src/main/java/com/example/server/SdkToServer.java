/*
 * Builds a behaviour report for an ad play or any other key event and posts it in the background
 * to RiskControlAppInfo.online_url plus the Api report path. The report has top-level event and ad
 * fields plus a nested "hot_cloud_key_behavior_report" object holding device identifiers, the
 * package name, IP addresses, versions and a timestamp. Most values are read from static fields of
 * RiskControlAppInfo that must be filled before the call. Both callbacks are empty, so the caller
 * never learns the outcome.
 */
package com.example.server;

import android.app.Activity;
import android.provider.Settings;

import com.example.bean.RiskControlAppInfo;
import com.example.net.Api;
import com.example.server.callback.ServerHttpCallBack;
import com.example.server.utils.DeviceUtil;
import com.example.server.utils.HttpUtils;

import org.json.JSONObject;

public class SdkToServer {

    //事件类型
    public static String EVENT_AD_PLAY = "ad_play";
    public static String EVENT_PASSED = "passed";
    public static String EVENT_WITHDRAW = "withdraw";

    //广告位
    public static String AD_FeedAd = "information_stream"; //信息流
    public static String AD_EMPTY = ""; //无类型
    public static String AD_InterstitialFull = "insert_screen"; //插屏全屏
    public static String AD_Reward = "incentive_video"; //激励视频
    public static String AD_Splash = "open_screen"; //开屏

    /**
     * A null keyEvent or, for an ad play, a null adType throws inside the try before anything is
     * put, so an empty report object is still posted.
     */
    public static void reportToServer(Activity activity, String keyEvent, String adType) {
        JSONObject report = new JSONObject();
        try {
            JSONObject data = new JSONObject();

            if (keyEvent.equals(EVENT_AD_PLAY)) {
                // Ad types with no case keep the default 3. For example, AD_EMPTY ("") matches
                // nothing and is reported like an incentive video.
                int event = 3;
                switch (adType){
                    case "open_screen":
                        event = 1;
                        break;
                    case "insert_screen":
                        event = 2;
                        break;
                    case "incentive_video":
                        event = 3;
                        break;
                    case "information_stream":
                        event = 4;
                        break;
                }
                report.put("event", event);
                report.put("ecpm", RiskControlAppInfo.ad_ecpm_estimate);
                report.put("ad_scene_id", RiskControlAppInfo.placement_id);
                report.put("ad_type", adType);
                data.put("what", "ad_play");
            } else {
                report.put("event", 5);
                report.put("ad_type", "");
                data.put("what", "other");
                report.put("type", keyEvent);
            }

            data.put("deviceid", RiskControlAppInfo.deviceId);
            data.put("imei", RiskControlAppInfo.imei);
            data.put("androidid", Settings.System.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            data.put("oaid", RiskControlAppInfo.msa_oaid);
            data.put("bundleid", activity.getApplication().getPackageName());
            data.put("ip", DeviceUtil.getIpAddress(activity));
            data.put("ipv6", DeviceUtil.validateV6());
            data.put("tz", "+8");
            data.put("ryosversion", RiskControlAppInfo.osVersionName);
            data.put("app_version", RiskControlAppInfo.appVersion);
            data.put("lib_version", "3.0.2");
            data.put("timestamp", System.currentTimeMillis());
            data.put("isreyundefaultevent", "1");

            report.put("hot_cloud_key_behavior_report", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh instance is needed for each report because an AsyncTask can execute only once.
        HttpUtils utils = new HttpUtils();
        utils.connect(RiskControlAppInfo.online_url + Api.HOT_CLOUD_KEY_BEHAVIOR_REPORT,
                "post", report, activity, new ServerHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject data) {
                    }

                    @Override
                    public void onFailure(JSONObject data) {
                    }
                });

    }


}
