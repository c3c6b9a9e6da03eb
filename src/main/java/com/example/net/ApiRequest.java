/*
 * Builds the SDK's server calls as static helpers. Each method puts together a URL, header and
 * parameter maps from its arguments and from static fields on RiskControlAppInfo and
 * HGRiskControlSystemCenter, then passes them to HttpRequesterFactory as a GET, POST or PUT. The
 * one exception is topOnReport, which queues onto a shared serial requester. Results go back
 * through the caller's RequestCallback. Report-style calls pass an anonymous
 * RequestFailureCallbackHelper that gives failures the only handling, logging them. The static
 * fields are read at call time, so whatever they hold at that moment is what gets sent.
 */
package com.example.net;

import android.content.Context;
import android.provider.Settings;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.AdSceneId;
import com.example.bean.AdsControl;
import com.example.bean.BuriedPointPublicAttribute;
import com.example.bean.HotCloudAttributes;
import com.example.bean.PrivacyAgreement;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.RiskControlConfig;
import com.example.bean.RiskDeviceResponseModel;
import com.example.bean.StandardResponseModel;
import com.example.bean.StatutoryHolidays;
import com.example.bean.TopOnResult;
import com.example.bean.UserAttributes;
import com.example.bean.UserInfo;
import com.example.bean.WithdrawDepositResult;
import com.example.log.Logger;
import com.example.net.callback.RequestCallback;
import com.example.net.callback.RequestFailureCallbackHelper;
import com.example.server.utils.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiRequest {
    /**
     * A single static instance, so every topOnReport call goes through the same requester. Its
     * type parameter ties it to TopOnResult responses, so it cannot carry the other calls.
     */
    private static HttpSerialRequester<StandardResponseModel<TopOnResult>> serialRequester = new HttpSerialRequester<>();

    /**
     * Sends a GET with product_id in the query string. The four-argument overload below hits the
     * same endpoint and also adds channel and version_b.
     */
    public static void getPrivacyAgreement(String productId, RequestCallback<StandardResponseModel<PrivacyAgreement>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.PRIVACY_AGREEMENT)
                .addParameter("product_id", productId)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * Unlike getRiskControlConfig, channel and version come from the arguments rather than from
     * HGRiskControlSystemCenter, so the caller chooses the values that go out.
     */
    public static void getPrivacyAgreement(String productId, String channel, String versionName, RequestCallback<StandardResponseModel<PrivacyAgreement>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.PRIVACY_AGREEMENT)
                .addParameter("product_id", productId)
                .addParameter("channel", channel)
                .addParameter("version_b", versionName)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * Sends oaid and productId as headers and the device fields as a form-urlencoded POST body.
     */
    public static void guestLogin(Context context, RequestCallback<StandardResponseModel<UserInfo>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", HGRiskControlSystemCenter.oaid);
        headers.put("productId", HGRiskControlSystemCenter.productId);

        // This set matches wechatLogin's except for code, and most of it matches
        // deviceRiskJudgment, so keep the lists in step when changing one of them.
        Map<String, String> params = new HashMap<>();
        params.put("channel", HGRiskControlSystemCenter.channel);
        params.put("version_name", HGRiskControlSystemCenter.versionName);
        params.put("deviceid", RiskControlAppInfo.deviceId);
        // The context is needed for this content-resolver lookup and for the DeviceUtil calls
        // below.
        params.put("androidid", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("imei", RiskControlAppInfo.imei);
        params.put("msa_oaid", RiskControlAppInfo.msa_oaid);
        params.put("mac", DeviceUtil.getMac(context));
        params.put("ipv6", DeviceUtil.validateV6());
        params.put("ip", DeviceUtil.getIpAddress(context));
        params.put("manufacturer", BuriedPointPublicAttribute.getManufacturer());
        params.put("ryos", BuriedPointPublicAttribute.getOs());
        params.put("ryosversion", BuriedPointPublicAttribute.getPhoneSystemVersion());
        params.put("model", BuriedPointPublicAttribute.getModel());
        params.put("resolution", DeviceUtil.getDisplaySize(context));
        params.put("carrier", DeviceUtil.getSimOperatorName(context));
        params.put("network_types", BuriedPointPublicAttribute.getNetworkType());
        params.put("thinking_distinct_id", RiskControlAppInfo.thinking_distinct_id);
        // The body's oaid key carries RiskControlAppInfo.msa_oaid, while the oaid header above
        // carries HGRiskControlSystemCenter.oaid, so the two can differ.
        params.put("oaid", RiskControlAppInfo.msa_oaid);
        params.put("abtest_id", RiskControlAppInfo.abtest_id);

        // The explicit FORM_URLENCODED type makes the map go out as a URL-encoded form body.
        HttpRequesterFactory.post(RiskControlAppInfo.online_url+Api.GUEST_LOGIN, headers, params, MediaType.FORM_URLENCODED, callback);
    }

    /**
     * Same headers and payload as guestLogin plus the code argument, posted to WECHAT_LOGIN.
     */
    public static void wechatLogin(Context context, String code, RequestCallback<StandardResponseModel<UserInfo>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", HGRiskControlSystemCenter.oaid);
        headers.put("productId", HGRiskControlSystemCenter.productId);

        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("channel", HGRiskControlSystemCenter.channel);
        params.put("version_name", HGRiskControlSystemCenter.versionName);
        params.put("deviceid", RiskControlAppInfo.deviceId);
        params.put("androidid", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("imei", RiskControlAppInfo.imei);
        params.put("msa_oaid", RiskControlAppInfo.msa_oaid);
        params.put("mac", DeviceUtil.getMac(context));
        params.put("ipv6", DeviceUtil.validateV6());
        params.put("ip", DeviceUtil.getIpAddress(context));
        params.put("manufacturer", BuriedPointPublicAttribute.getManufacturer());
        params.put("ryos", BuriedPointPublicAttribute.getOs());
        params.put("ryosversion", BuriedPointPublicAttribute.getPhoneSystemVersion());
        params.put("model", BuriedPointPublicAttribute.getModel());
        params.put("resolution", DeviceUtil.getDisplaySize(context));
        params.put("carrier", DeviceUtil.getSimOperatorName(context));
        params.put("network_types", BuriedPointPublicAttribute.getNetworkType());
        params.put("thinking_distinct_id", RiskControlAppInfo.thinking_distinct_id);
        params.put("oaid", RiskControlAppInfo.msa_oaid);
        params.put("abtest_id", RiskControlAppInfo.abtest_id);

        HttpRequesterFactory.post(RiskControlAppInfo.online_url+Api.WECHAT_LOGIN, headers, params, MediaType.FORM_URLENCODED, callback);
    }

    /**
     * Sends only the access token, channel and version, with no device fields, as a form POST.
     */
    public static void loginWithToken(String token, RequestCallback<StandardResponseModel<UserInfo>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", HGRiskControlSystemCenter.oaid);
        headers.put("productId", HGRiskControlSystemCenter.productId);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("channel", HGRiskControlSystemCenter.channel);
        params.put("version_name", HGRiskControlSystemCenter.versionName);

        HttpRequesterFactory.post(RiskControlAppInfo.online_url+Api.TOKEN_LOGIN, headers, params, MediaType.FORM_URLENCODED, callback);
    }

    /**
     * Puts uid in the query string, with channel and version_b read from
     * HGRiskControlSystemCenter. The callback receives a list of RiskControlConfig entries.
     */
    public static void getRiskControlConfig(String uid, RequestCallback<StandardResponseModel<List<RiskControlConfig>>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.RISK_CONTROL_CONFIG)
                .addParameter("uid", uid)
                .addParameter("channel", HGRiskControlSystemCenter.channel)
                .addParameter("version_b", HGRiskControlSystemCenter.versionName)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * Takes no parameters, so the URL is the bare endpoint.
     */
    public static void getStatutoryHolidays(RequestCallback<StandardResponseModel<StatutoryHolidays>> callback) {
        String url = RiskControlAppInfo.online_url+Api.STATUTORY_HOLIDAYS;
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * In this map oaid is filled from shuzilm_queryId, and channel and version come from
     * RiskControlAppInfo rather than HGRiskControlSystemCenter.
     */
    public static void adsControl(String productId, RequestCallback<StandardResponseModel<AdsControl>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("oaid", RiskControlAppInfo.shuzilm_queryId);
        params.put("channel", RiskControlAppInfo.channel);
        params.put("versionName", RiskControlAppInfo.appVersion);
        params.put("productId", productId);
        params.put("userId", RiskControlAppInfo.user_id);

        HttpRequesterFactory.get(RiskControlAppInfo.online_url+Api.ADS_CONTROL,params,null,callback);
    }

    /**
     * The callback takes RiskDeviceResponseModel directly, not the StandardResponseModel wrapper
     * used by the other calls. "query_id" is the caller's shuzilm query id.
     */
    public static void deviceRiskJudgment(Context context, String queryId, RequestCallback<RiskDeviceResponseModel> callback) {
        // Unlike the login calls, channel and versionName travel here as headers, not as body
        // fields.
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", HGRiskControlSystemCenter.oaid);
        headers.put("productId", HGRiskControlSystemCenter.productId);
        headers.put("channel", HGRiskControlSystemCenter.channel);
        headers.put("versionName", HGRiskControlSystemCenter.versionName);

        Map<String, String> params = new HashMap<>();
        params.put("query_id", queryId);
        params.put("pkg", RiskControlAppInfo.bundleId);
        params.put("deviceid", RiskControlAppInfo.deviceId);
        params.put("imei", RiskControlAppInfo.imei);
        params.put("androidid", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("mac", DeviceUtil.getMac(context));
        params.put("ipv6", DeviceUtil.validateV6());
        params.put("ip", DeviceUtil.getIpAddress(context));
        params.put("manufacturer", BuriedPointPublicAttribute.getManufacturer());
        params.put("ryos", BuriedPointPublicAttribute.getOs());
        params.put("ryosversion", BuriedPointPublicAttribute.getPhoneSystemVersion());
        params.put("model", BuriedPointPublicAttribute.getModel());
        params.put("resolution", DeviceUtil.getDisplaySize(context));
        params.put("carrier", DeviceUtil.getSimOperatorName(context));
        params.put("network_types", BuriedPointPublicAttribute.getNetworkType());

        // No media type is passed, unlike the login POSTs, so this post overload decides how the
        // body is encoded.
        HttpRequesterFactory.post(RiskControlAppInfo.online_url + Api.DEVICE_RISK_JUDGMENT, headers, params, callback);
    }

    /**
     * Passes the caller's map through with no headers, so the caller must supply every field the
     * endpoint expects.
     */
    public static void realNameVerify(Map<String, String> params, RequestCallback<StandardResponseModel<Object>> callback) {
        HttpRequesterFactory.post(RiskControlAppInfo.online_url+Api.REAL_NAME_VERIFY, params, callback);
    }

    /**
     * Sends a PUT with identity headers and a body holding only a fixed time value of "60".
     * Nothing is returned to any caller.
     */
    public static void heartBeatReport() {
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", HGRiskControlSystemCenter.oaid);
        headers.put("productId", HGRiskControlSystemCenter.productId);
        headers.put("channel", HGRiskControlSystemCenter.channel);
        headers.put("versionName", HGRiskControlSystemCenter.versionName);
        headers.put("userId", RiskControlAppInfo.user_id);

        Map<String, String> params = new HashMap<>();
        params.put("time", "60");

        // The anonymous helper overrides only onFailure, so failures are logged and no other
        // handling is given here.
        HttpRequesterFactory.put(RiskControlAppInfo.online_url + Api.HEART_BEAT_REPORT, headers, params, new RequestFailureCallbackHelper<StandardResponseModel<Object>, Object>() {
            @Override
            protected void onFailure(String message) {
                Logger.e(message);
            }
        });
    }

    /**
     * Sends tel and uid in the query string of a GET.
     */
    public static void sendVerificationCode(String tel, String uid, RequestCallback<StandardResponseModel<Object>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.VERIFICATION_CODE)
                .addParameter("tel", tel)
                .addParameter("uid", uid)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * Takes the same tel and uid as sendVerificationCode plus validate_code, all in the query
     * string of a GET.
     */
    public static void bindPhone(String tel, String uid, String validateCode, RequestCallback<StandardResponseModel<Object>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.BIND_PHONE)
                .addParameter("tel", tel)
                .addParameter("uid", uid)
                .addParameter("validate_code", validateCode)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * The feedback text goes out as a query parameter of a GET, so it travels in the URL rather
     * than in a body.
     */
    public static void feedback(String uid, String tel, String feedbackContent, RequestCallback<StandardResponseModel<Object>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.FEEDBACK)
                .addParameter("uid", uid)
                .addParameter("tel", tel)
                .addParameter("feedback_content", feedbackContent)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * The caller supplies the body. This method adds identity headers, including access-token from
     * RiskControlAppInfo.token, and logs failures only.
     */
    public static void hotCloudKeyBehaviorReport(Map<String, String> params) {
        Map<String, String> headers = new HashMap<>();
        headers.put("access-token", RiskControlAppInfo.token);
        headers.put("oaid", HGRiskControlSystemCenter.oaid);
        headers.put("productId", HGRiskControlSystemCenter.productId);
        headers.put("versionName", HGRiskControlSystemCenter.versionName);
        headers.put("channel", HGRiskControlSystemCenter.channel);
        headers.put("userId", RiskControlAppInfo.user_id);

        HttpRequesterFactory.post(RiskControlAppInfo.online_url+Api.HOT_CLOUD_KEY_BEHAVIOR_REPORT, headers, params, new RequestFailureCallbackHelper<StandardResponseModel<Object>, Object>() {
            @Override
            protected void onFailure(String message) {
                Logger.e(message);
            }
        });
    }

    /**
     * oaid is sent twice: shuzilm_queryId in the query string and HGRiskControlSystemCenter.oaid
     * in the map passed as the second argument. MediaType.NONE is passed for this GET.
     */
    public static void getHotCloudAttributes(RequestCallback<StandardResponseModel<HotCloudAttributes>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.HOT_CLOUD_ATTRIBUTES)
                .addParameter("oaid", RiskControlAppInfo.shuzilm_queryId)
                .build();
        Map<String, String> params = new HashMap<>();
        params.put("oaid", HGRiskControlSystemCenter.oaid);
        params.put("productId", HGRiskControlSystemCenter.productId);
        params.put("channel", HGRiskControlSystemCenter.channel);
        params.put("versionName", HGRiskControlSystemCenter.versionName);
        params.put("userId", RiskControlAppInfo.user_id);

        HttpRequesterFactory.get(url, params, null,MediaType.NONE,callback);
    }

    /**
     * uid comes from RiskControlAppInfo.user_id rather than from an argument.
     */
    public static void getUserAttributes(RequestCallback<StandardResponseModel<UserAttributes>> callback) {
        String url = new UrlBuilder().url(RiskControlAppInfo.online_url+Api.USER_ATTRIBUTES)
                .addParameter("uid", RiskControlAppInfo.user_id)
                .build();
        HttpRequesterFactory.get(url, callback);
    }

    /**
     * adSourceId is concatenated onto the path as is. The request is built by hand as a GET with
     * an empty NoneBody and queued on serialRequester instead of going through
     * HttpRequesterFactory.
     */
    public static void topOnReport(String adSourceId, RequestCallback<StandardResponseModel<TopOnResult>> callback) {
        serialRequester.enqueue(new HttpRequester.Builder<StandardResponseModel<TopOnResult>>()
                .request(new Request.Builder().url(RiskControlAppInfo.online_url+Api.TOP_ON_REPORT + adSourceId).method(Method.GET).body(new NoneBody()).build())
                .callback(callback)
                .build());
    }

    /**
     * Posts to withdrawa_online_url, a separate base from online_url. The version goes under the
     * header name "versions", not "versionName".
     */
    public static void withdrawDeposit(Map<String, String> params, RequestCallback<StandardResponseModel<WithdrawDepositResult>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("userId", RiskControlAppInfo.user_id);
        headers.put("productId", HGRiskControlSystemCenter.productId);
        headers.put("versions", HGRiskControlSystemCenter.versionName);
        headers.put("channel", HGRiskControlSystemCenter.channel);

        HttpRequesterFactory.post(RiskControlAppInfo.withdrawa_online_url + Api.WITHDRAW_DEPOSIT, headers, params, callback);
    }

    /**
     * gold_count is sent as its decimal string, so 150 becomes "150". The token travels under the
     * parameter name "access".
     */
    public static void addGold(String productId, long gold_count, String token, RequestCallback<StandardResponseModel<Object>> callback) {
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", RiskControlAppInfo.shuzilm_queryId);
        headers.put("channel", RiskControlAppInfo.channel);
        headers.put("versionName", RiskControlAppInfo.appVersion);
        headers.put("productId", productId);
        headers.put("userId", RiskControlAppInfo.user_id);

        Map<String, String> params = new HashMap<>();
        params.put("gold_count", String.valueOf(gold_count));
        params.put("access", token);

        HttpRequesterFactory.post(RiskControlAppInfo.online_url + Api.ADD_GOLD, headers, params, MediaType.FORM_URLENCODED, callback);
    }

    /**
     * Uses the same query fields as adsControl without userId, sent to FALSE_PAGE.
     */
    public static void falsePageControl(String productId, RequestCallback<StandardResponseModel<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("oaid", RiskControlAppInfo.shuzilm_queryId);
        params.put("channel", RiskControlAppInfo.channel);
        params.put("versionName", RiskControlAppInfo.appVersion);
        params.put("productId", productId);

        HttpRequesterFactory.get(RiskControlAppInfo.online_url + Api.FALSE_PAGE, params, null, callback);
    }

    /**
     * Passes null headers, so only uid and access_token in the form body identify the account.
     */
    public static void logoutAccount(String uid, String token, RequestCallback<StandardResponseModel<Object>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("access_token", token);

        HttpRequesterFactory.post(RiskControlAppInfo.online_url + Api.LOGOUT_ACCOUNT, null, params, MediaType.FORM_URLENCODED, callback);
    }

    /**
     * Same query fields as falsePageControl, but productId comes from HGRiskControlSystemCenter
     * rather than from an argument.
     */
    public static void getAdvertisingSpace(RequestCallback<StandardResponseModel<AdSceneId>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("oaid", RiskControlAppInfo.shuzilm_queryId);
        params.put("channel", RiskControlAppInfo.channel);
        params.put("versionName", RiskControlAppInfo.appVersion);
        params.put("productId", HGRiskControlSystemCenter.productId);

        HttpRequesterFactory.get(RiskControlAppInfo.online_url + Api.GET_ADID, params, null, callback);
    }

    /**
     * Sends ecpm as a form field with no callback for the caller, and failures are only logged.
     */
    public static void setUserEcpm(String ecpm) {
        Map<String, String> headers = new HashMap<>();
        headers.put("oaid", RiskControlAppInfo.shuzilm_queryId);
        headers.put("channel", RiskControlAppInfo.channel);
        headers.put("versionName", RiskControlAppInfo.appVersion);
        headers.put("productId", HGRiskControlSystemCenter.productId);
        headers.put("userId", RiskControlAppInfo.user_id);

        Map<String, String> params = new HashMap<>();
        params.put("ecpm", ecpm);

        HttpRequesterFactory.post(RiskControlAppInfo.online_url + Api.SET_ECPM, headers, params,
                MediaType.FORM_URLENCODED, new RequestFailureCallbackHelper<StandardResponseModel<Object>, Object>() {
            @Override
            protected void onFailure(String message) {
                Logger.e(message);
            }
        });
    }
}
