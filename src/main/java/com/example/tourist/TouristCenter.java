/*
 * Runs guest login through ApiRequest and spreads the result over shared static state and
 * analytics calls. On success it copies the user's id, token, register time and first-day flag
 * into RiskControlAppInfo. It then reports user properties and public attributes, calls the
 * tracking helpers, starts the heartbeat and requests ad attributes. Last, it passes the raw reply
 * to the caller as JSON. Unsuccessful replies and transport errors both track a failed register
 * event and reach the caller's onFail. One instance is shared through getInstance.
 */
package com.example.tourist;

import android.app.Activity;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.HotCloudAttributes;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.UserInfo;
import com.example.heartbeat.HeartBeatReport;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;
import com.example.net.callback.RequestSuccessCallbackHelper;
import com.example.thinkingSdk.TDTracker;
import com.example.tourist.callback.TouristLoginCallBack;
import com.example.trackingIO.TrackingUtils;
import com.example.utils.BeanConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristCenter {

    private static TouristCenter instance;

    public static TouristCenter getInstance() {
        // Created on the first call and the same object returned on every later call.
        if (instance == null) {
            instance = new TouristCenter();
        }
        return instance;
    }

    /**
     * The product id and oaid arguments are not used by this method.
     */
    public void login(Activity activity, String productId, String oaid, TouristLoginCallBack touristLoginCallBack) {
        ApiRequest.guestLogin(activity, new RequestCallback<StandardResponseModel<UserInfo>>() {

            @Override
            public void onResponse(StandardResponseModel<UserInfo> response) {
                // The private onSuccess runs before the caller is told, so RiskControlAppInfo
                // already holds the user id and token when touristLoginCallBack.onSuccess is
                // called.
                if (response.isSuccessful()) {
                    onSuccess(response.getData());
                    touristLoginCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));
                } else {
                    // A reply that is not successful is passed on with its own message and status.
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
            public void onError(String error) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Transport errors get a fixed status 410001 and message; the error string
                    // itself is not passed on.
                    jsonObject.put("status", 410001);
                    jsonObject.put("message", "网络错误，请重试");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onFailure(jsonObject);
            }

            private void onSuccess(UserInfo userInfo) {
                // These static fields are set first because the calls below read register_time and
                // user_id from them.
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
                // SSUserSetOne is called twice with one-key objects: register_time here and
                // queryID below.
                HGRiskControlSystemCenter.getInstance().SSUserSetOne(registerTime);
                HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent(
                        HGRiskControlSystemCenter.productId,
                        HGRiskControlSystemCenter.channel);

                //trackingIO注册事件
                TrackingUtils.login(RiskControlAppInfo.user_id);
                // Runs after TrackingUtils.login so that user_id is already set.
                TDTracker.setIsConversionUserByChannel();

                JSONObject queryId = new JSONObject();
                try {
                    queryId.put("queryID", RiskControlAppInfo.shuzilm_queryId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HGRiskControlSystemCenter.getInstance().SSUserSetOne(queryId);
                // Started only after the user id and token are stored.
                HeartBeatReport.start();
                // Ad attributes come from a separate request whose success alone is handled here;
                // the fields below are written only when it succeeds, and the caller's callback
                // does not wait for it.
                ApiRequest.getHotCloudAttributes(new RequestSuccessCallbackHelper<StandardResponseModel<HotCloudAttributes>, HotCloudAttributes>() {
                    @Override
                    protected void onSuccess(HotCloudAttributes hotCloudAttributes) {
                        JSONObject register_success = new JSONObject();
                        try {
                            register_success.put("register_succeed", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The same event name, register_Success, is tracked with register_succeed
                        // true here and false in onFailure; true is sent only once the attribute
                        // request succeeds.
                        HGRiskControlSystemCenter.getInstance().SSTrack("register_Success", register_success);

                        RiskControlAppInfo.ad_account = hotCloudAttributes.getAdAccount();
                        RiskControlAppInfo.product_name = hotCloudAttributes.getProductName();
                        RiskControlAppInfo.media_account = hotCloudAttributes.getMediaAccount();
                        RiskControlAppInfo.delivery_channel = hotCloudAttributes.getDeliveryChannel();
                        RiskControlAppInfo.adgroup_name = hotCloudAttributes.getAdGroupName();
                        RiskControlAppInfo.adcreative_id = hotCloudAttributes.getAdCreativeId();
                        RiskControlAppInfo.adplan_name = hotCloudAttributes.getAdPlanName();
                        RiskControlAppInfo.behavior_name = hotCloudAttributes.getBehaviorName();
                        //重置神策public属性
                        HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent(
                                HGRiskControlSystemCenter.productId,
                                HGRiskControlSystemCenter.channel);
                    }
                });
            }

            // Shared by unsuccessful replies and transport errors: it tracks the event with false,
            // then hands the error JSON to the caller's onFail.
            private void onFailure(JSONObject jsonObject) {
                JSONObject register_failure = new JSONObject();
                try {
                    register_failure.put("register_succeed", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HGRiskControlSystemCenter.getInstance().SSTrack("register_Success", register_failure);
                touristLoginCallBack.onFail(jsonObject);
            }
        });
    }
}
