/*
 * Wraps static Tracking SDK calls for register, login, order, payment, custom, ad and
 * page/app-duration events. initWithKeyAndChannelId must run first: it records the start time and
 * sets the shared isInit flag. Until then every event method returns without doing anything.
 * exitSdk reports the time since init as the app duration and then shuts the SDK down.
 */
package com.example.trackingIO;

import android.app.Application;
import android.text.TextUtils;

import com.reyun.tracking.sdk.InitParameters;
import com.reyun.tracking.sdk.Tracking;

import java.math.BigDecimal;
import java.util.Map;

public class TrackingUtils {

    /**
     * Set to true by init; no method here clears it.
     */
    private static boolean isInit; //是否初始化
    /**
     * Milliseconds at init; exitSdk subtracts it to get the app duration.
     */
    private static long startTime;

    public static void initWithKeyAndChannelId(Application application, String channel, String appKey, String oaid) {
        startTime = System.currentTimeMillis();
        InitParameters initParameters = new InitParameters();
        initParameters.appKey = appKey;
        initParameters.channelId = channel;
        // For a null or empty oaid the SDK gets a fixed library string instead of an oaid value.
        if (TextUtils.isEmpty(oaid)){
            initParameters.oaidLibraryString = "secsdk";
        }else {
            initParameters.oaid = oaid;
        }
        Tracking.initWithKeyAndChannelId(application, initParameters);
        isInit = true;
    }

    //注册事件
    public static void register(String uid) {
        // A null or empty uid is ignored.
        if (!isInit || TextUtils.isEmpty(uid))
            return;
        Tracking.setRegisterWithAccountID(uid);
    }

    //登录事件
    public static void login(String uid) {
        if (!isInit || TextUtils.isEmpty(uid))
            return;
        Tracking.setLoginSuccessBusiness(uid);
    }

    /**
     * 下单事件
     *
     * @param orderId 订单id
     * @param amount  订单金额
     */
    public static void setOrder(String orderId, String amount) {
        if (!isInit)
            return;
        // The amount text is parsed exactly and then narrowed to float, e.g. "9.99" becomes 9.99f.
        // Non-numeric text throws NumberFormatException, and the currency is always CNY.
        float price = new BigDecimal(amount).floatValue();
        Tracking.setOrder(orderId, "CNY", price);
    }

    /**
     * 支付事件
     *
     * @param orderId   订单id
     * @param payType   支付类型
     * @param money     支付金额
     */
    public static void pay(String orderId, String payType, String money) {
        if (!isInit)
            return;
        // Same parsing and CNY currency as in setOrder.
        float amount = new BigDecimal(money).floatValue();
        Tracking.setPayment(orderId, payType, "CNY", amount);
    }

    //自定义事件
    public static void setEvent(String eventName, Map<String, Object> map) {
        if (!isInit)
            return;
        Tracking.setEvent(eventName, map);
    }

    /**
     * 广告展示数据
     *
     * @param platform 广告平台
     * @param adId     广告位id
     * @param price    预估价格
     */
    public static void adShow(String platform, String adId, String price) {
        if (!isInit)
            return;
        // Matching ignores case: "Pangle" becomes "csj" and "GDT" becomes "ylh", while other names
        // pass through unchanged. A null platform throws.
        if (platform.toLowerCase().equals("pangle")) //穿山甲
            platform = "csj";
        else if (platform.toLowerCase().equals("gdt"))//广点通
            platform = "ylh";
        Tracking.setAdShow(platform, adId, price);
    }

    //广告点击事件
    public static void adClick(String platform, String adId) {
        if (!isInit)
            return;
        // Same platform mapping as in adShow.
        if (platform.toLowerCase().equals("pangle")) //穿山甲
            platform = "csj";
        else if (platform.toLowerCase().equals("gdt"))//广点通
            platform = "ylh";
        Tracking.setAdClick(platform, adId);
    }

    /**
     * 埋页面数据
     *
     * @param pagename 页面名称
     * @param duration 停留时长
     */
    public static void setPageDuration(String pagename, long duration) {
        if (!isInit)
            return;
        Tracking.setPageDuration(pagename, duration);
    }

    public static void appDuration(long time) {
        if (!isInit) return;
        Tracking.setAppDuration(time);

    }

    /**
     * 关闭sdk
     */
    public static void exitSdk() {
        // The duration is computed before the isInit check, but appDuration checks isInit itself.
        // For example, init at 1000 ms and exit at 61000 ms report 60000.
        appDuration(System.currentTimeMillis() - startTime);
        if (!isInit) return;
        Tracking.exitSdk();
    }
}
