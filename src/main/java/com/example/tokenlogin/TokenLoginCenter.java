/*
 * Logs a user in with an access token through ApiRequest.loginWithToken and reports the outcome to
 * a TokenLoginCallBack as a JSONObject. On success it copies the user id and token into static
 * fields of RiskControlAppInfo. It then derives a registration time in seconds, stores it there
 * and sends it to HGRiskControlSystemCenter. Next it uploads app-wide attributes and records the
 * login with TrackingUtils before calling onSuccess. Server-reported failures and transport errors
 * both end in onFail with a StandardResponseModel failure converted to JSON.
 */
package com.example.tokenlogin;

import android.app.Activity;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.UserInfo;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;
import com.example.tokenlogin.callback.TokenLoginCallBack;
import com.example.trackingIO.TrackingUtils;
import com.example.utils.BeanConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class TokenLoginCenter {


    private static TokenLoginCenter instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static TokenLoginCenter getInstance() {
        if (instance == null) {
            instance = new TokenLoginCenter();
        }
        return instance;
    }

    /**
     * 调用token登录
     *
     * @param activity         当前发起此方法的上下文
     * @param access_token     用于登录的token
     * @param productId
     * @param channel
     * @param versionName
     * @param oaid
     * @param tokenLoginCallBack
     */
    public void login(final Activity activity, String access_token, String productId, String channel, String versionName, String oaid, final TokenLoginCallBack tokenLoginCallBack) {


        ApiRequest.loginWithToken(access_token, new RequestCallback<StandardResponseModel<UserInfo>>() {
            @Override
            public void onResponse(StandardResponseModel<UserInfo> response) {
                if (response.isSuccessful()) {
                    try {
                        UserInfo userInfo = response.getData();
                        // These static fields are read later in this method, for example user_id
                        // by TrackingUtils.login below.
                        RiskControlAppInfo.user_id = userInfo.getUserId();
                        RiskControlAppInfo.token = userInfo.getAccessToken();

                        //给当前用户上传注册时间
                        String createTime = userInfo.getCreateTime();
                        // The pattern needs a numeric offset, so a trailing Z in createTime is
                        // swapped for +0000 first; a null or unparseable createTime throws and
                        // skips the rest of this block.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
                        Date date = sdf.parse(createTime.replace("Z", "+0000"));
                        // This format has no zone, so the value is formatted and parsed back in
                        // the device's default time zone, then reduced to seconds and shifted back
                        // by 8 hours.
                        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String utcTime = outputSdf.format(date);
                        //再转换为时间戳
                        String registerTime = String.valueOf(outputSdf.parse(utcTime).getTime() / 1000 - 8 * 3600);

                        RiskControlAppInfo.register_time = registerTime;


                        JSONObject userSet = new JSONObject();
                        try {
                            userSet.put("register_time", registerTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSUserSetOne(userSet);
                    } catch (Exception e) {
                        // A failure above leaves register_time unset but does not stop the login;
                        // the attribute upload, tracking and onSuccess still run.
                        e.printStackTrace();
                    }
                    //上传APP公共属性
                    HGRiskControlSystemCenter.getInstance().setSSPublicAttributeEvent(HGRiskControlSystemCenter.productId, HGRiskControlSystemCenter.channel);

                    TrackingUtils.login(RiskControlAppInfo.user_id);
                    // The callback gets the whole raw response body as JSON, not only the parsed
                    // UserInfo.
                    tokenLoginCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));
                } else {
                    onFailure(response.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                onFailure(message);
            }

            // Both the unsuccessful-response path and onError go through here, so the caller sees
            // one failure shape.
            private void onFailure(String message) {
                tokenLoginCallBack.onFail(BeanConverter.toJsonObject(StandardResponseModel.failure(message)));
            }
        });

    }


}
