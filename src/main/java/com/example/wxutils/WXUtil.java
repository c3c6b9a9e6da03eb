/*
 * Handles a WeChat authorization code by having ApiRequest.wechatLogin exchange it with the
 * backend and reporting the outcome only through the static wxCallBack. On success it stores the
 * returned user into static RiskControlAppInfo fields, records the registration and user
 * properties through HGRiskControlSystemCenter, starts HeartBeatReport and then fetches ad
 * attribution attributes. On an unsuccessful response or a request error it records a failed
 * registration and passes a JSON object with message and status to wxCallBack.onFail.
 * HGRiskControlSystemCenter.activity and wxCallBack are dereferenced without checks, so both must
 * be set before login is called.
 */
package com.example.wxutils;

import android.provider.Settings;

import com.example.App;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.BuriedPointPublicAttribute;
import com.example.bean.HotCloudAttributes;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.UserInfo;
import com.example.heartbeat.HeartBeatReport;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;
import com.example.net.callback.RequestSuccessCallbackHelper;
import com.example.server.utils.DeviceUtil;
import com.example.thinkingSdk.TDTracker;
import com.example.trackingIO.TrackingUtils;
import com.example.utils.BeanConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUtil {

    public static void login(String code) {
        // Device and channel details are gathered into this object, and a JSONException stops
        // filling at the failing key and is only printed.
        JSONObject jsonObject = new JSONObject();
        String android_id = Settings.System.getString(HGRiskControlSystemCenter.activity.getContentResolver(), Settings.System.ANDROID_ID);
        try {
            jsonObject.put("code", code);
            jsonObject.put("channel", HGRiskControlSystemCenter.channel);
            jsonObject.put("version_name", HGRiskControlSystemCenter.versionName);
            jsonObject.put("deviceid", RiskControlAppInfo.deviceId);
            jsonObject.put("androidid", android_id);
            jsonObject.put("imei", RiskControlAppInfo.imei);
            jsonObject.put("msa_oaid", RiskControlAppInfo.msa_oaid);
            jsonObject.put("mac", DeviceUtil.getMac(HGRiskControlSystemCenter.activity));
            jsonObject.put("ipv6", DeviceUtil.validateV6());
            jsonObject.put("ip", DeviceUtil.getIpAddress(HGRiskControlSystemCenter.activity));
            jsonObject.put("manufacturer", BuriedPointPublicAttribute.getManufacturer());
            jsonObject.put("ryos", BuriedPointPublicAttribute.getOs());
            jsonObject.put("ryosversion", BuriedPointPublicAttribute.getPhoneSystemVersion());
            jsonObject.put("model", BuriedPointPublicAttribute.getModel());
            jsonObject.put("resolution", DeviceUtil.getDisplaySize(HGRiskControlSystemCenter.activity));
            jsonObject.put("carrier", DeviceUtil.getSimOperatorName(HGRiskControlSystemCenter.activity));
            jsonObject.put("network_types", BuriedPointPublicAttribute.getNetworkType());
            jsonObject.put("thinking_distinct_id", RiskControlAppInfo.thinking_distinct_id);
            // The same msa_oaid value is also written under the msa_oaid key above.
            jsonObject.put("oaid", RiskControlAppInfo.msa_oaid);
            jsonObject.put("abtest_id", RiskControlAppInfo.abtest_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the code goes to wechatLogin, and the result arrives later through this callback.
        ApiRequest.wechatLogin(App.getContext(), code, new RequestCallback<StandardResponseModel<UserInfo>>() {
            @Override
            public void onResponse(StandardResponseModel<UserInfo> response) {

                if (response.isSuccessful()) {
                    // onSuccess runs first, so the user id and token are already in
                    // RiskControlAppInfo when the host's callback receives the raw body as JSON.
                    onSuccess(response.getData());
                    HGRiskControlSystemCenter.wxCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));

                } else {
                    // The server's own message and status are forwarded, so the host sees the
                    // backend's reason for rejecting the login.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message", response.getMessage());
                        jsonObject.put("status", response.getStatus());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onFailure(jsonObject);
                }
            }


            @Override
            public void onError(String errorMessage) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The fixed status 410001 marks a request that never got a server answer, as
                    // opposed to the server-supplied status in onResponse.
                    jsonObject.put("status", 410001);
                    jsonObject.put("message", "网络错误，请重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onFailure(jsonObject);
            }

            private void onSuccess(UserInfo userInfo) {
                JSONObject registerSuccess = new JSONObject();
                try {
                    registerSuccess.put("register_succeed", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The same event name is sent with true here and with false in onFailure, so the
                // register_succeed flag alone separates the two outcomes.
                HGRiskControlSystemCenter.getInstance().SSTrack("register_Success", registerSuccess);
                // All four fields are set inside one try, so a null userInfo skips them and the
                // register_time property but lets the tracking below run with the previous
                // RiskControlAppInfo values.
                try {
                    RiskControlAppInfo.user_id = userInfo.getUserId();
                    RiskControlAppInfo.token = userInfo.getAccessToken();
                    RiskControlAppInfo.register_time = userInfo.getCreateTime();
                    RiskControlAppInfo.is_first_day = userInfo.isFirstDay();

                    JSONObject registerTime = new JSONObject();
                    try {
                        registerTime.put("register_time", RiskControlAppInfo.register_time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(registerTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Public attributes are applied after user_id is stored, and applied again once
                // the attribution fields arrive in the nested callback.
                HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent(HGRiskControlSystemCenter.productId, HGRiskControlSystemCenter.channel);

                TrackingUtils.login(RiskControlAppInfo.user_id);
                TDTracker.setIsConversionUserByChannel();

                JSONObject queryId = new JSONObject();
                try {
                    queryId.put("queryID", RiskControlAppInfo.shuzilm_queryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HGRiskControlSystemCenter.getInstance().SSUserSetOne(queryId);
                // The heartbeat starts only after a successful login.
                HeartBeatReport.start();
                ApiRequest.getHotCloudAttributes(new RequestSuccessCallbackHelper<StandardResponseModel<HotCloudAttributes>, HotCloudAttributes>() {
                    @Override
                    protected void onSuccess(HotCloudAttributes result) {
                        // These fields overwrite the static RiskControlAppInfo values, and only
                        // the success case is handled in this callback.
                        RiskControlAppInfo.ad_account = result.getAdAccount();
                        RiskControlAppInfo.product_name = result.getProductName();
                        RiskControlAppInfo.media_account = result.getMediaAccount();
                        RiskControlAppInfo.delivery_channel = result.getDeliveryChannel();
                        RiskControlAppInfo.adgroup_name = result.getAdGroupName();
                        RiskControlAppInfo.adcreative_id = result.getAdCreativeId();
                        RiskControlAppInfo.adplan_name = result.getAdPlanName();
                        RiskControlAppInfo.behavior_name = result.getBehaviorName();
                        HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent(HGRiskControlSystemCenter.productId, HGRiskControlSystemCenter.channel);
                    }
                });
            }

            private void onFailure(JSONObject jsonObject) {
                JSONObject registerFailure = new JSONObject();
                try {
                    registerFailure.put("register_succeed", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failures reuse the register_Success event name with register_succeed set to
                // false.
                HGRiskControlSystemCenter.getInstance().SSTrack("register_Success", registerFailure);

                if (jsonObject==null){
                    JSONObject emptyResult = new JSONObject();
                    try {
                        emptyResult.put("message", "");
                        emptyResult.put("status", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A null argument is replaced by empty message and status strings, so onFail
                    // receives both keys in either branch.
                    HGRiskControlSystemCenter.wxCallBack.onFail(emptyResult);
                }else HGRiskControlSystemCenter.wxCallBack.onFail(jsonObject);
            }
        });
    }
}
