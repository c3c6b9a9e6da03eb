package com.example.thinkingSdk;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.TDFirstEvent;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.example.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TDTracker {

    private static ThinkingAnalyticsSDK mInstance;

    /**
     * 获取ThinkingAnalytics Instance
     *
     * @return Instance
     */
    public static ThinkingAnalyticsSDK getInstance() {
        return mInstance;
    }

    /**
     * 初始化 Thinking Data SDK
     * @param context Android 应用的上下文
     * @param appId 接收端APP_ID
     * @param serverUrl 接收端接口的Host和Path(这个是 URL 中?前面的内容，如：http://host:port/sync_server)
     */
    public static void initThinkingDataSDK(Context context, String appId, String serverUrl) {
        // App 第一次启动时需要初始化 SDK
        //第二个参数是APP ID
        //第三个参数是数据接收地址 Server_URL
        TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
        // Multi-process mode is on, so SDK state may be shared with other processes of the same
        // app.
        config.setMutiprocess(true);
        //关闭 SDK 的日志输出
        ThinkingAnalyticsSDK.enableTrackLog(false);
        //设置默认上报模式为 NORMAL。
        config.setMode(TDConfig.ModeEnum.NORMAL);
        // mInstance is assigned before the two calls below because both dereference it; reversing
        // the order would throw a NullPointerException.
        mInstance = ThinkingAnalyticsSDK.sharedInstance(config);
        //设置动态公共属性并开启自动采集
        dynamicSuperProperties();
        enableAutoTrack();
    }

    /**
     * map 转换成 JSONObject
     * @param map 转换的map
     * @return JSONObject
     */
    public static JSONObject getJSONObjectByMap(HashMap<String, Object> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys and values are copied one by one. A JSONException stops the loop, so the
            // returned object can hold only the entries put before the failure. A null map throws
            // a NullPointerException before the try block can catch anything.
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never returns null. It returns an empty object for an empty map.
        return jsonObject;
    }


    /**
     * 使用 k v 值返回一个 JSONObject
     * @param k 返回的json的属性
     * @param v 具体的值
     * @return JSONObject
     */
    public static JSONObject getJSONObjectWithKV(String k, Object v) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException is only logged, and the caller then receives an empty object.
            jsonObject.put(k, v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 自定义上传事件并携带 k v 值
     * @param event 事件名称
     * @param k 属性
     * @param v 值
     */
    public static void trackCustomEvent(String event, String k, String v) {
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("AA_key", k);
        paramMap.put("AA_value", v);
        JSONObject jsonObject = getJSONObjectByMap(paramMap);
        // The two values are sent under the fixed keys AA_key and AA_value, not under k itself.
        // Null or empty values are still put, unlike with addValueToMap.
        mInstance.track(event, jsonObject);
    }

    /**
     * 上传事件携带信息
     * @param eventName 事件名称
     * @param paramMap 携带的数据
     */
    public static void trackEvent(String eventName, HashMap<String, Object> paramMap) {
        JSONObject jsonObject = getJSONObjectByMap(paramMap);
        mInstance.track(eventName, jsonObject);
    }

    /**
     * 设置事件的公共属性，当上传的事件有相同的属性时这个属性将会被覆盖
     * @param paramMap 公共属性数据
     */
    public static void superProperties(HashMap<String, Object> paramMap) {
        JSONObject superJson = getJSONObjectByMap(paramMap);
        mInstance.setSuperProperties(superJson);
    }


    /**
     * 开启自动采集
     */
    public static void enableAutoTrack() {
        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
        // The SDK receives only these six auto-track types.
        mInstance.enableAutoTrack(eventTypeList);
    }

    /**
     * 上报用户信息
     *
     * @param userID       用户userID.
     * @param phoneNumber     用户手机号.
     * @param wechatID      用户微信号.
     * @param lastAD       最后一条激励广告.
     * @param adTotal       广告总数
     * @param totalPoints       总积分
     */
    public static void reportUserAttribute(String userID, String phoneNumber, String wechatID, String lastAD, int adTotal, String totalPoints) {
        //用户属性这里..
        HashMap<String, Object> userProperties = new HashMap<>();
        if (!TextUtils.isEmpty(userID)) {
            userProperties.put("userID", userID);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            userProperties.put("phone_number", phoneNumber);
        }
        if (!TextUtils.isEmpty(wechatID)) {
            userProperties.put("wechat_id", wechatID);
        }
        if (!TextUtils.isEmpty(lastAD)) {
            userProperties.put("last_ad", lastAD);
        }
        // An adTotal of 0 or less is omitted, so a zero count never overwrites an earlier value.
        if (adTotal > 0) {
            userProperties.put("ad_total", adTotal);
        }
        if (!TextUtils.isEmpty(totalPoints)) {
            userProperties.put("total_points", totalPoints);
        }

        // user_set overwrites existing values of these properties.
        getInstance().user_set(getJSONObjectByMap(userProperties));

    }

    /**
     * 首次上报用户数据
     *
     * @param userID       用户ID.
     * @param applicationsId    应用 ID.
     * @param registerTime       注册时间(时间戳).
     * @param registerIP    注册IP.
     * @param bRealName       实名认证 true
     * @param firstAD       首次激励的广告
     */
    public static void firstReportAttribute(String userID, String applicationsId, String registerTime, String registerIP, boolean bRealName,String firstAD) {
        //用户属性这里..
        HashMap<String, Object> userProperties = new HashMap<>();
        if (!TextUtils.isEmpty(userID)) {
            userProperties.put("userID", userID);
        }
        if (!TextUtils.isEmpty(applicationsId)) {
            userProperties.put("applications_ID", applicationsId);
        }
        if (!TextUtils.isEmpty(registerTime)) {
            userProperties.put("register_time", registerTime);
        }
        if (!TextUtils.isEmpty(registerIP)) {
            userProperties.put("register_ip", registerIP);
        }
        // real_name is always sent, even when false, because the other fields are filtered but
        // this one is not.
        userProperties.put("real_name", bRealName);
        if (!TextUtils.isEmpty(firstAD)) {
            userProperties.put("first_ad", firstAD);
        }

        // user_setOnce: properties that are already set keep their first value.
        getInstance().user_setOnce(getJSONObjectByMap(userProperties));

    }


    /**
     * 直接使用 map 集合，设置用户属性
     *
     * @param hashMap 用户属性.
     */
    public static void setUserAttr(HashMap<String, Object> hashMap) {
        JSONObject jsonObject = getJSONObjectByMap(hashMap);
        getInstance().user_set(jsonObject);
    }

    /**
     * 直接使用 map 集合，设置用户属性，当出现相同属性时，将不被覆盖并且只触发一次。
     * @param hashMap 用户属性.
     *
     */
    public static void setOnceUserAttr(HashMap<String, Object> hashMap) {
        JSONObject jsonObject = getJSONObjectByMap(hashMap);
        getInstance().user_setOnce(jsonObject);
    }

    /**
     * 直接使用 map 集合，对用户属性的值进行累加
     * @param hashMap 用户属性.
     *
     */
    public static void setUserAddAttr(HashMap<String, Object> hashMap) {
        JSONObject jsonObject = getJSONObjectByMap(hashMap);
        getInstance().user_add(jsonObject);
    }

    public static void setIsConversionUserByChannel() {
        // Adds 0 through user_add, so an existing b_conversion_user sum is unchanged; a user
        // without the property gets it initialised.
        isConversionUser(0);
    }

    /**
     * 设置是否为转化用户(b_conversion_user)
     * @param is_conversion_user b_conversion_user
     */
    public static void isConversionUser(int is_conversion_user) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("b_conversion_user", is_conversion_user);
        // user_add accumulates, so calling this with 1 twice yields 2, not 1.
        setUserAddAttr(params);
    }

    /**
     * 设置用户当前关卡，历史游戏总时长等信息
     * @param current_level 用户当前关卡
     * @param total_duration 历史游戏总时长
     */
    public static void setUserGameProgress(String current_level, String total_duration) {
        //用户属性这里..
        HashMap<String, Object> userProperties = new HashMap<>();
        if (!TextUtils.isEmpty(current_level)) {
            userProperties.put("current_level", current_level);
        }
        if (!TextUtils.isEmpty(total_duration)) {
            userProperties.put("total_duration", total_duration);
        }
        setUserAttr(userProperties);
    }

    /**
     * 设置用户提现次数，历史提现总额等信息
     * @param withdraw_total 提现次数
     * @param amount_total 历史提现总额
     */
    public static void setUserWithdrawInfo(int withdraw_total, String amount_total) {
        //用户属性这里..
        HashMap<String, Object> userProperties = new HashMap<>();
        // A withdraw_total of 0 or less is omitted from the update.
        if (withdraw_total > 0) {
            userProperties.put("withdraw_total", withdraw_total);
        }
        if (!TextUtils.isEmpty(amount_total)) {
            userProperties.put("amount_total", amount_total);
        }
        // If every argument was filtered out, an empty object is still passed to user_set.
        setUserAttr(userProperties);
    }

    /**
     * 设置用户信息
     * @param register_time 用户注册时间(时间戳)
     * @param queryId 查询 ID
     * @param userId 用户 ID
     * @param applications_ID AppId
     */
    public static void setUserInfoProperties(String register_time,String queryId,String userId,String applications_ID) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "register_time", register_time);
        addValueToMap(params, "queryID", queryId);
        addValueToMap(params, "userID", userId);
        addValueToMap(params, "applications_ID", applications_ID);
        // These become super properties attached to every later event. Empty arguments are
        // skipped, so they leave any earlier value of that key in place.
        superProperties(params);
    }

    /**
     * 将不为空的value放入map中
     */
    private static void addValueToMap(Map paramsMap, String key, String value) {
        // The String overload drops both null and empty strings, so a key with no usable value is
        // left out of the event rather than sent as "".
        if (!TextUtils.isEmpty(value)) {
            paramsMap.put(key, value);
        }
    }

    /**
     * int and boolean arguments autobox and resolve to this overload, never to the String one.
     * They are therefore never null and are always added, including 0 or false; ad_type is always
     * present.
     */
    private static void addValueToMap(Map paramsMap, String key, Object value) {
        if (value != null) {
            paramsMap.put(key, value);
        }
    }

    /**
     * 设置公共的默认属性(设备)
     * @param client_ip 用户使用 APP 的 IP
     * @param version_name APP 的版本号
     * @param channel_id APP 下载的渠道
     * @param lib_version SDK 版本号
     * @param lib SDK 平台
     */
    public static void setDefaultProperties(String client_ip, String version_name, String channel_id, String lib_version, String lib) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "client_ip",client_ip);
        addValueToMap(params, "version_name",version_name);
        addValueToMap(params, "channel_id",channel_id);
        addValueToMap(params, "lib_version",lib_version);
        addValueToMap(params, "lib",lib);
        superProperties(params);
    }

    /**
     * 设置公共的默认属性（第n日和第n次）
     * @param is_first_day 用户注册当天（true 是/false 否）
     * @param is_first_time 用户注册的第n个天（true 是/false 否）
     */
    public static void setDefTimesProperties(boolean is_first_day,boolean is_first_time) {
        HashMap<String, Object> params = new HashMap<>();
        // Booleans are always put, so both keys are refreshed on every call.
        params.put("is_first_day",is_first_day);    //用户注册当天
        params.put("is_first_time",is_first_time);  //用户注册的第n个天
        superProperties(params);
    }

    /**
     * 广告请求
     * @param adpos_id 广告 ID
     * @param ad_type 广告类型
     * @param ad_scenes_name 场景名称
     * @param adpos_name 广告位名称
     */
    public static void adRequest(String adpos_id, int ad_type, String ad_scenes_name, String adpos_name) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "adpos_id", adpos_id);
        addValueToMap(params, "ad_type", ad_type);
        addValueToMap(params, "ad_scenes_name", ad_scenes_name);
        addValueToMap(params, "adpos_name", adpos_name);

        JSONObject jsonObject = getJSONObjectByMap(params);
        mInstance.track("Mustang_ad_unit_request", jsonObject);
    }

    /**
     * 广告源请求
     * @param adpos_id 广告 ID
     * @param ad_type 广告类型
     * @param adpos_name 广告位名称
     */
    public static void adSourceRequest(String adpos_id, int ad_type, String adpos_name) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "adpos_id", adpos_id);
        addValueToMap(params, "ad_type", ad_type);
        addValueToMap(params, "adpos_name", adpos_name);

        JSONObject jsonObject = getJSONObjectByMap(params);
        mInstance.track("Mustang_ad_source_request", jsonObject);
    }

    /**
     * 广告展示
     * @param adpos_id 广告 ID（同时作为 mediation_id 上报）
     * @param placement_id 联盟代码位 ID
     * @param mediation 广告联盟名称
     * @param cache_placement_ecpm ecpm（分），同时作为预估 ecpm 上报
     * @param ad_type 广告类型
     * @param ad_ecpm_number_num 真实ecpm送审数字
     * @param ad_ecpm_actual_text 真实ecpm送审文本
     * @param ad_ecpm_platform 平台ecpm
     */
    public static void adShow(String adpos_id, String placement_id, String mediation, String cache_placement_ecpm, int ad_type, String ad_ecpm_number_num, String ad_ecpm_actual_text, String ad_ecpm_platform) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "adpos_id", adpos_id);
        addValueToMap(params, "placement_id", placement_id);
        addValueToMap(params, "mediation", mediation);
        // adpos_id is sent twice, under adpos_id and mediation_id; an empty adpos_id drops both
        // keys.
        addValueToMap(params, "mediation_id", adpos_id);
        addValueToMap(params, "cache_placement_ecpm", cache_placement_ecpm);
        addValueToMap(params, "ad_type", ad_type);
        addValueToMap(params, "ad_ecpm_number", ad_ecpm_number_num);
        addValueToMap(params, "ad_ecpm_actual", ad_ecpm_actual_text);

        // cache_placement_ecpm is sent twice, as cache_placement_ecpm and ad_ecpm_estimate. For
        // example, "150" appears under both keys.
        addValueToMap(params, "ad_ecpm_estimate", cache_placement_ecpm);
        addValueToMap(params, "ad_ecpm_platform", ad_ecpm_platform);

        JSONObject jsonObject = getJSONObjectByMap(params);
        mInstance.track("Mustang_ad_impression", jsonObject);
    }

    /**
     * 广告点击
     * @param adpos_id 广告 ID（同时作为 mediation_id 上报）
     * @param placement_id 联盟代码位ID
     * @param mediation 广告联盟名称
     * @param cache_placement_ecpm 预估 ecpm
     * @param ad_type 广告类型
     * @param ad_ecpm_number_num 送审 ecpm 数字
     * @param ad_ecpm_actual_text 真实 ecpm
     * @param ad_ecpm_platform 平台 ecpm
     *
     */
    public static void adClick(String adpos_id, String placement_id, String mediation, String cache_placement_ecpm, int ad_type, String ad_ecpm_number_num, String ad_ecpm_actual_text, String ad_ecpm_platform) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "adpos_id", adpos_id);
        addValueToMap(params, "placement_id", placement_id);
        addValueToMap(params, "mediation", mediation);
        // Unlike adShow, this event has no cache_placement_ecpm key; that value appears only as
        // ad_ecpm_estimate below.
        addValueToMap(params, "mediation_id", adpos_id);

        addValueToMap(params, "ad_type", ad_type);
        addValueToMap(params, "ad_ecpm_number", ad_ecpm_number_num);
        addValueToMap(params, "ad_ecpm_actual", ad_ecpm_actual_text);
        addValueToMap(params, "ad_ecpm_estimate", cache_placement_ecpm);
        addValueToMap(params, "ad_ecpm_platform", ad_ecpm_platform);

        JSONObject jsonObject = getJSONObjectByMap(params);
        mInstance.track("Mustang_ad_click", jsonObject);
    }

    /**
     * 视频奖励完成
     * @param adpos_id 广告 ID（同时作为 mediation_id 上报）
     * @param placement_id 联盟代码位ID
     * @param mediation 广告联盟名称
     * @param cache_placement_ecpm 预估 ecpm
     * @param ad_type 广告类型
     * @param ad_ecpm_number_num 送审 ecpm 数字
     * @param ad_ecpm_actual_text 真实 ecpm
     * @param ad_ecpm_platform 平台 ecpm
     *
     */
    public static void adVideoRewardComplete(String adpos_id, String placement_id, String mediation, String cache_placement_ecpm, int ad_type, String ad_ecpm_number_num, String ad_ecpm_actual_text, String ad_ecpm_platform) {

        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "adpos_id", adpos_id);
        addValueToMap(params, "placement_id", placement_id);
        addValueToMap(params, "mediation", mediation);
        // Same key layout as adClick: mediation_id repeats adpos_id, and the estimate is sent only
        // as ad_ecpm_estimate.
        addValueToMap(params, "mediation_id", adpos_id);


        addValueToMap(params, "ad_type", ad_type);
        addValueToMap(params, "ad_ecpm_number", ad_ecpm_number_num);
        addValueToMap(params, "ad_ecpm_actual", ad_ecpm_actual_text);
        addValueToMap(params, "ad_ecpm_estimate", cache_placement_ecpm);
        addValueToMap(params, "ad_ecpm_platform", ad_ecpm_platform);

        JSONObject jsonObject = getJSONObjectByMap(params);
        mInstance.track("Mustang_ad_rewarded", jsonObject);
    }

    /**
     * 广告展示关闭
     * @param adpos_id 广告 ID（同时作为 mediation_id 上报）
     * @param placement_id 联盟代码位ID
     * @param mediation 广告联盟名称
     * @param cache_placement_ecpm 预估 ecpm
     * @param ad_type 广告类型
     * @param ad_ecpm_number_num 送审 ecpm 数字
     * @param ad_ecpm_actual_text 真实 ecpm
     * @param ad_ecpm_platform 平台 ecpm
     *
     */
    public static void adClose(String adpos_id, String placement_id, String mediation, String cache_placement_ecpm, int ad_type, String ad_ecpm_number_num, String ad_ecpm_actual_text, String ad_ecpm_platform) {

        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "adpos_id", adpos_id);
        addValueToMap(params, "placement_id", placement_id);
        addValueToMap(params, "mediation", mediation);
        // Same key layout as adClick and adVideoRewardComplete.
        addValueToMap(params, "mediation_id", adpos_id);

        addValueToMap(params, "ad_type", ad_type);
        addValueToMap(params, "ad_ecpm_number", ad_ecpm_number_num);
        addValueToMap(params, "ad_ecpm_actual", ad_ecpm_actual_text);
        addValueToMap(params, "ad_ecpm_estimate", cache_placement_ecpm);
        addValueToMap(params, "ad_ecpm_platform", ad_ecpm_platform);

        JSONObject jsonObject = getJSONObjectByMap(params);
        mInstance.track("Mustang_ad_close", jsonObject);
    }

    /**
     * 实名事件
     * @param statu 是否已经实名
     */
    public static void authVerified(boolean statu) {
        JSONObject jsonObject = getJSONObjectWithKV("statu", statu);
        mInstance.track("verified", jsonObject);
    }

    /**
     * 防沉迷事件
     */
    public static void antiAddiction() {
        // The timestamp is taken from the device clock at the moment of the call.
        JSONObject jsonObject = getJSONObjectWithKV("anti_addiction_time", DateTimeUtils.getNowDateString());
        mInstance.track("anti_addiction", jsonObject);
    }

    /**
     * 登录注册埋点
     * @param register_succeed 注册结果
     */
    public static void registerSuccess(boolean register_succeed) {
        JSONObject jsonObject = getJSONObjectWithKV("register_succeed", register_succeed);
        mInstance.track("register_success", jsonObject);
    }

    /**
     * 任务完成埋点
     * @param task_id 任务 ID
     * @param task_name 任务名称
     */
    public static void completedMission(String task_id, String task_name) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "task_id", task_id);
        addValueToMap(params, "task_name", task_name);
        JSONObject jsonObject = getJSONObjectByMap(params);

        mInstance.track("mission_completed", jsonObject);
    }

    /**
     * 完成任务领取奖励
     * @param task_id 任务 ID
     * @param task_name 任务名称
     */
    public static void receiveReward(String task_id, String task_name) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "task_id", task_id);
        addValueToMap(params, "task_name", task_name);
        JSONObject jsonObject = getJSONObjectByMap(params);

        mInstance.track("receive_award", jsonObject);
    }

    /**
     * 发起提现
     * @param scene_id 场景 ID
     * @param withdrawal_method 提现方式
     * @param amount 提现金额
     * @param total 总额
     * @param name 真实姓名
     * @param platform_id 平台名称
     */
    public static void startWithdraw(String scene_id, String withdrawal_method, String amount, String total, String name, String platform_id) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "scene_id", scene_id);
        addValueToMap(params, "withdrawal_method", withdrawal_method);
        addValueToMap(params, "amount", amount);
        addValueToMap(params, "total", total);
        addValueToMap(params, "name", name);
        addValueToMap(params, "platform_id", platform_id);
        JSONObject jsonObject = getJSONObjectByMap(params);

        mInstance.track("start_withdrawing", jsonObject);
    }

    /**
     * 提现结果
     * @param order_id 订单ID
     * @param task_id 任务 ID
     * @param withdrawal_method 提现方式
     * @param amount 提现金额
     * @param total 总额
     * @param name 真实姓名
     * @param platform_id 平台名称
     * @param result 结果（true 上报 0，false 上报 1）
     * @param result_msg 错误信息
     */
    public static void withdrawResult(String order_id, String task_id, String withdrawal_method, String amount, String total, String name, String platform_id, boolean result, String result_msg) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "order_id", order_id);
        addValueToMap(params, "task_id", task_id);
        addValueToMap(params, "withdrawal_method", withdrawal_method);
        addValueToMap(params, "amount", amount);
        addValueToMap(params, "total", total);
        addValueToMap(params, "name", name);
        addValueToMap(params, "platform_id", platform_id);
        // Inverted mapping: a successful withdrawal is reported as 0 and a failure as 1. The int
        // resolves to the Object overload, so the key is always present.
        addValueToMap(params, "result", result ? 0 : 1);
        addValueToMap(params, "result_msg", result_msg);
        JSONObject jsonObject = getJSONObjectByMap(params);

        mInstance.track("withdrawal_result", jsonObject);
    }

    /**
     * 对战开始埋点
     * @param level_id 关卡ID
     * @param level_name 关卡名称
     */
    public static void levelStart(String level_id, String level_name) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "level_id", level_id);
        addValueToMap(params, "level_name", level_name);
        JSONObject jsonObject = getJSONObjectByMap(params);

        mInstance.track("level_begins", jsonObject);
    }

    /**
     * 对战结束
     * @param level_id 关卡ID
     * @param level_name 关卡名称
     * @param result_msg 错误信息
     */
    public static void levelOver(String level_id, String level_name, String result_msg) {
        HashMap<String, Object> params = new HashMap<>();
        addValueToMap(params, "level_id", level_id);
        addValueToMap(params, "level_name", level_name);
        addValueToMap(params, "result_msg", result_msg);
        JSONObject jsonObject = getJSONObjectByMap(params);

        mInstance.track("level_over", jsonObject);
    }

    /**
     * 每个设备只首次到达这个 Track 时，该设备的这个属性会被添加进这个 Track 中
     */
    public static void firstCheckId() {
        // This is the only method that tolerates being called before init; here it returns
        // silently.
        if (mInstance == null) return;

        JSONObject properties = new JSONObject();
        try {
            properties.put("device_id", mInstance.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDFirstEvent firstEvent = new TDFirstEvent("first_device_add", properties);
        // The first-check ID is the device ID, so the event counts once per device, not once per
        // account.
        firstEvent.setFirstCheckId(mInstance.getDeviceId());
        TDTracker.getInstance().track(firstEvent);
    }

    /**
     * 某个指定账号登录
     * @param accountId 用户唯一标识
     * */
    public static void accountLogin(String accountId) {
        TDTracker.getInstance().login(accountId);
    }

    /**
     * 清除登录用户信息
     */
    public static void accountLogout() {
        TDTracker.getInstance().logout();
    }

    /**
     * 首次兑换时间
     * @param nowDate 第一次兑换
     */
    public static void firstRedeem(Date nowDate) {
        JSONObject properties = new JSONObject();
        try {
            // A Date object is put as is, and its JSON form is left to the SDK. user_setOnce keeps
            // only the first redeem time.
            properties.put("first_redeem", nowDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().user_setOnce(properties);
    }

    /**
     * 最后登录时间
     * @param nowDate userSet 会覆盖数据
     */
    public static void lastLogin(Date nowDate) {
        JSONObject properties = new JSONObject();
        try {
            // user_set overwrites the previous value on every call, so this always holds the most
            // recent time passed in.
            properties.put("last_login", nowDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TDTracker.getInstance().user_set(properties);
    }


    /**
     * 用户登录，上报登录时间
     *
     * @param nowTime      登录时间
     */
    public static void userLogin(String nowTime) {
        JSONObject loginAttribute = new JSONObject();
        try {
            loginAttribute.put("last_login_time", nowTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mInstance.track("login", loginAttribute);
    }

    /**
     * 动态公共属性
     */
    public static void dynamicSuperProperties() {
        //设置动态公共属性，目前为空
        mInstance.setDynamicSuperPropertiesTracker(() -> new JSONObject());
    }

    /**
     * 动态公共属性
     */
    public static void dynamicSuperProperties(HashMap<String, Object> hashMap) {
        //设置动态公共属性
        mInstance.setDynamicSuperPropertiesTracker(() -> TDTracker.getJSONObjectByMap(hashMap));
    }

    /**
     * 退出：清除登录账号，并上报 logout 事件
     */
    public static void logout() {
        // The account is cleared first, and only then is the logout event tracked.
        accountLogout();
        mInstance.track("logout");

    }

    /**
     * 按钮点击
     * @param refer_click   来源
     * @param bottom_name   按钮名字
     * @param bottom_type   按钮类型
     */
    public static void buttonClick(String refer_click, String bottom_name, String bottom_type) {

        // Despite the variable name, these are event properties for bottom_click, not user
        // properties. Empty values are dropped.
        HashMap<String, Object> userProperties = new HashMap<>();
        if (!TextUtils.isEmpty(refer_click)) {
            userProperties.put("refer_click", refer_click);
        }
        if (!TextUtils.isEmpty(bottom_name)) {
            userProperties.put("bottom_name", bottom_name);
        }
        if (!TextUtils.isEmpty(bottom_type)) {
            userProperties.put("bottom_type", bottom_type);
        }
        JSONObject jsonObject = getJSONObjectByMap(userProperties);
        mInstance.track("bottom_click", jsonObject);
    }

    /**
     * 用户注册
     */
    public static void userRegister() {
        //account register
        mInstance.track("register", new JSONObject());

    }
}
