/*
 * Singleton front end that starts third-party SDKs and exposes the risk-control, login, tracking
 * and account features to an app or a U3D layer. init3rdSdk stores its arguments in fields, starts
 * the OAID lookup and, depending on NotificationView.isPermissionPopup, either shows an overlay
 * and requests permissions or schedules initTask after 800 ms; after a permission request,
 * onRequestPermissionsResult is what runs initTask. initTask reads manifest meta-data, starts
 * crash, analytics and attribution SDKs and, once Main.getQueryID returns, sets up SSInstance
 * tracking and reports the falsePageControl result through InitCallBack. init fetches the switches
 * that authentication, antiAddiction and bindPhone read later. State lives in static fields here
 * and in RiskControlAppInfo, so every caller shares it.
 */
package com.example;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;
import cn.thinkingdata.android.TDPresetProperties;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.example.HGRiskControlSystem.callback.EquipmentControlCallBack;
import com.example.HGRiskControlSystem.callback.HGRiskControlSystemCompleteCallBack;
import com.example.aboutus.AboutUsCenter;
import com.example.aboutus.callback.AboutUsCompleteCallBack;
import com.example.antiaddiction.AntiAddictionCenter;
import com.example.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.example.bean.AdsControl;
import com.example.bean.BuriedPointPublicAttribute;
import com.example.bean.PrivacyAgreement;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.RiskControlConfig;
import com.example.bean.StandardResponseModel;
import com.example.bean.UserAttributes;
import com.example.bindphone.BindPhoneCenter;
import com.example.bindphone.callback.BindPhoneCompleteCallBack;
import com.example.callback.AdsControlCallback;
import com.example.callback.GetUserAttributeCallBack;
import com.example.callback.InitCallBack;
import com.example.callback.UserEcpmCallBack;
import com.example.cancleaccount.CancleAccountCenter;
import com.example.cancleaccount.callback.CancleAccountCompleteCallBack;
import com.example.equipmentjudgment.EquipmentJudgmentCenter;
import com.example.help.HelpCenter;
import com.example.help.callback.HelpCompleteCallBack;
import com.example.log.Logger;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;
import com.example.net.callback.RequestCallbackHelper;
import com.example.net.callback.RequestFailureCallbackHelper;
import com.example.net.callback.RequestSuccessCallbackHelper;
import com.example.notification.NotificationView;
import com.example.notification.U3DNotificationView;
import com.example.notification.callback.NotificationCallBack;
import com.example.notification.utils.DBHelper;
import com.example.notification.utils.ThinkingReportDBUtils;
import com.example.oaid.MiitHelper;
import com.example.realnameauthentication.AuthenticationCenter;
import com.example.realnameauthentication.callback.AuthenticationCompleteCallBack;
import com.example.server.SdkToServer;
import com.example.server.utils.DeviceUtil;
import com.example.thinkingSdk.TDTracker;
import com.example.tokenlogin.TokenLoginCenter;
import com.example.tokenlogin.callback.TokenLoginCallBack;
import com.example.topon.ToponManager;
import com.example.tourist.TouristCenter;
import com.example.tourist.callback.TouristLoginCallBack;
import com.example.trackingIO.TrackingUtils;
import com.example.utils.PermissionUtils;
import com.example.utils.res.ResIdUtil;
import com.example.wxutils.callback.WXCallBack;
import com.example.wxwithdrawal.VchatWithdrawalCenter;
import com.example.wxwithdrawal.callback.VchatWithdrawalCallBack;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static fields (activity, channel, productId, the login values) with instance fields;
 * because of getInstance there is normally one instance, so both kinds act as process-wide state.
 */
public class HGRiskControlSystemCenter {


    /**
     * Created lazily by getInstance and reused afterwards; nothing here resets it.
     */
    private static HGRiskControlSystemCenter instance = null;

    //活动
    public static Activity activity;

    //渠道号
    public static String channel;

    /**
     * Set by init3rdSdk before the OAID lookup starts; the OAID callback, initTask's query-id
     * handler and the string overload of init3rdSdk all report through it.
     */
    private InitCallBack initCallBack;

    //产品号
    public static String productId;

    //是否初始化热云tkio
    private boolean is_tkio;

    /**
     * These switches are copied from the first RiskControlConfig returned by init and stay null
     * until that request succeeds. In this class only open_real_name_authentication_status,
     * anti_addiction_status and mobile_phone_bind_status are read, each compared with string
     * literals such as "2" and "3".
     */
    private String simulator_login_status;
    private String more_open_login_status;
    private String exception_login_status;
    private String open_real_name_authentication_status;
    private String anti_addiction_status;
    private String mobile_phone_bind_status;
    private String simulator_watch_advertisement_status;
    private String more_open_watch_advertisement_status;
    private String exception_device_watch_advertisement_status;
    private String exception_device_watch_advertisement_num;
    private String risk_device_disabled_status;

    //广告平台信息
    private List<Map<String,String>> placementIdList;

    //uid
    private String uid;

    //数数sdk
    public ThinkingAnalyticsSDK SSInstance;

    //微信sdk
    public static WXCallBack wxCallBack;
    /**
     * Set by vchatLogin together with wxCallBack, productId, oaid and versionName; being static,
     * they hold the values from the most recent login call.
     */
    public static String wxAppId;

    //游戏版本号
    public static String versionName;

    //oaid
    public static String oaid;

    //广告ecpm回调
    public static UserEcpmCallBack ecpmCallBack;

    //请求授权时间
    private long requestPermissionsTime = 0;
    /**
     * A value of 0 here, or in requestPermissionsTime, means the step never happened in this
     * process. initTask reports get_permission only when the request time is non-zero and
     * isagree_permission only when this answer time is non-zero.
     */
    private long requestPermissionsCallBackTime = 0;
    /**
     * Reflects only grantResults[0]. READ_PHONE_STATE is listed first in both permission arrays
     * built in init3rdSdk, so this is the phone-state result.
     */
    private boolean requestPermissionsStatu;
    /**
     * Static and built at most once, so repeated calls to showRequestPermissionsDialog reuse the
     * same dialog; onRequestPermissionsResult dismisses it.
     */
    private static AlertDialog requestPermissionsDialog;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HGRiskControlSystemCenter getInstance() {
        if (instance == null) {
            instance = new HGRiskControlSystemCenter();
        }
        return instance;
    }

    /**
     * Start-up entry point. It stores its arguments for initTask, starts the OAID lookup and then
     * decides how initTask is reached. With isPermissionPopup "2" it reads a stored flag and may
     * request permissions, leaving initTask to onRequestPermissionsResult. With "1" it schedules
     * initTask after 800 ms. With any other value initTask is not scheduled from here at all.
     */
    public void init3rdSdk(Activity context, String productId, boolean is_tkio, List<Map<String,String>> placementIdList, InitCallBack initCallBack) {

        // The static activity is later used by initTask, SSTrack and onRequestPermissionsResult,
        // so it has to be set before any of them runs.
        activity = context;

        HGRiskControlSystemCenter.productId = productId;

        // is_tkio is read in initTask to decide whether TrackingUtils is started.
        this.is_tkio = is_tkio;

        this.initCallBack = initCallBack;

        // Kept for initTask, which passes it to ToponManager.init only after the query id has
        // arrived.
        this.placementIdList = placementIdList;

        App.init(context.getApplication());

        //oaid 获取
        MiitHelper aidhelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                Log.d("oaid", "OnIdsAvalid ====> " + oaid);
                if (oaid != null && !oaid.equals("")){
                    RiskControlAppInfo.msa_oaid = oaid;
                    initCallBack.onInitOaid(RiskControlAppInfo.msa_oaid);
                }
            }
        });
        aidhelper.getDeviceIds(context);

        //如果直接传过来是请求权限模式，先看一下是不是第一次拉起应用，是的话弹框，否则直接init
        if (NotificationView.isPermissionPopup.equals("2")) {

            // The default "0" also holds when reading fails. On a first run the table has no rows,
            // moveToLast finds nothing, getString throws, the catch swallows it and data stays
            // "0", so the first-launch branch is taken.
            String data = "0";

            //读取是否已经拉起过权限申请
            try {

                DBHelper dbHelper = new DBHelper(context);
                SQLiteDatabase db = dbHelper.getReadableDatabase();

                // Only the newest row counts. Each first-launch pass inserts a new "1" row instead
                // of updating, so moveToLast reads the latest value.
                Cursor cursor = db.query(DBHelper.PERMISSION_TABLE_NAME, null, null, null, null, null, null);
                cursor.moveToLast();

                data = cursor.getString(cursor.getColumnIndex(DBHelper.DATA));

                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //"0"表示第一次拉起
            if (data.equals("0")) {

                //在添加拉起先检查一次是不是拒绝权限的
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    try {

                        // "1" is stored before the request is made, so the overlay and request
                        // happen at most once even if the user leaves the app before answering, as
                        // long as this insert succeeds.
                        DBHelper dbHelper = new DBHelper(context);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();

                        values.put(DBHelper.DATA, "1");

                        db.insert(DBHelper.PERMISSION_TABLE_NAME, null, values);

                        db.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    //先弹框
                    showRequestPermissionsDialog(context);

                    //延迟0.5秒发起申请
                    new Handler(Looper.getMainLooper()).postDelayed(() ->{

                        // The timestamp is taken when the request actually fires, 500 ms after the
                        // overlay is posted, and initTask later reports it as get_permission. The
                        // request uses code 1, the only code onRequestPermissionsResult handles.
                        requestPermissionsTime = System.currentTimeMillis();

                        //部分产品同时申请读写权限
                        String[] permissions;

                        // Product ids "10002" and "10004" also ask for WRITE_EXTERNAL_STORAGE.
                        // READ_PHONE_STATE stays first in both arrays because the result handler
                        // reads only the first grant result.
                        if (productId.equals("10002") || productId.equals("10004")) {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        } else {
                            permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                        }

                        //发起申请
                        ActivityCompat.requestPermissions(context, permissions, 1);

                    },500);

                } else {


                    // A TimerTask runs on the Timer's own background thread, so runOnUiThread
                    // hands initTask to the main thread where the SDK initialisers run.
                    Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            context.runOnUiThread(initTask);
                        }
                    };


                    //延迟0.8秒初始化
                    timer.schedule(task, 800);

                }


            } else {



                // The stored flag is not "0", so the request was already made on an earlier
                // launch; go straight to the same 800 ms deferred init.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        context.runOnUiThread(initTask);
                    }
                };


                //延迟0.8秒初始化
                timer.schedule(task, 800);

            }

        } else if (NotificationView.isPermissionPopup.equals("1")){



            // Mode "1" skips both the stored flag and the permission request and only delays init
            // by 800 ms.
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    context.runOnUiThread(initTask);
                }
            };


            //延迟0.8秒初始化
            timer.schedule(task, 800);

        }

    }

    //弹框授权阴影界面
    private static void showRequestPermissionsDialog(Context context) {
        // Posting to the main looper lets this be called from any thread. The dialog is built
        // lazily with a style and layout looked up by name through ResIdUtil and anchored to the
        // top of its window. It is not cancelable, so it closes only through the dismiss in
        // onRequestPermissionsResult.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (requestPermissionsDialog == null) {
                requestPermissionsDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(context, ResIdUtil.getStyleId(context,"Theme.AppCompat.Dialog")))
                       .setView(ResIdUtil.getLayoutId(context,"request_permissions_view"))
                        .setCancelable(false).create();
                Window window = requestPermissionsDialog.getWindow();
                window.setGravity(Gravity.TOP);
            }
            requestPermissionsDialog.show();
        });
    }

    //init处理
    Runnable initTask = new Runnable() {
        // Main start-up work, run either from the 800 ms timer or from onRequestPermissionsResult.
        // It relies on init3rdSdk having set activity, productId, is_tkio, placementIdList and
        // initCallBack. Everything except the query-id handler runs in order here; the handler
        // runs whenever Main.getQueryID calls it.
        @Override
        public void run() {

            // The channel stored in RiskControlAppInfo wins. Only when it is null or empty is it
            // read from the channelParams resource bundle; initChannel does the same lookup.
            if (RiskControlAppInfo.channel == null || RiskControlAppInfo.channel.equals("")) {

                ResourceBundle resourceBundle = ResourceBundle.getBundle("assets/channelParams");

                RiskControlAppInfo.channel = resourceBundle.getString("channel");

            }

            // The static channel is what Main.getQueryID, TrackingUtils, InitConfig, initTKIO and
            // tokenLogin read, so it must be set before them.
            channel = RiskControlAppInfo.channel;

            ApplicationInfo appInfo = null;

            try {

                // Without GET_META_DATA the metaData bundle would be null. The keys for each SDK
                // below come from manifest meta-data entries.
                appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            //数数appid
            String SSAppId = appInfo.metaData.getString("SSAppId");
            //数数url
            String SSReportUrl = appInfo.metaData.getString("SSReportUrl");


            //bugly 初始化
            CrashReport.initCrashReport(activity, appInfo.metaData.getString("BuglyAppId"), false);


            //友盟初始化
            UMConfigure.init(activity, appInfo.metaData.getString("UMengAppId"), appInfo.metaData.getString("UMengChannel"), UMConfigure.DEVICE_TYPE_PHONE, "");
            //友盟采用自动模式
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            //数盟初始化
            Main.init(activity, appInfo.metaData.getString("SMAppId"));

            //数盟获取queryid
            Main.getQueryID(activity , channel , "message" , 1 , new Listener() {
                // Receives the query id from Main.getQueryID. A non-null id leads to the tracking
                // setup, the ad preload and the falsePageControl request, in that order. A null id
                // ends init with onInitFail.
                public void handler(String result) {

                    RiskControlAppInfo.shuzilm_queryId = result;

                    //请求虚假页面接口
                    if (RiskControlAppInfo.shuzilm_queryId != null) {

                        //数数初始化,必须放在获得queryid之后
                        try {
                            // Tracking has to start after the query id exists, because login just
                            // below links events to it.
                            TDTracker.initThinkingDataSDK(activity, SSAppId, SSReportUrl);

                            SSInstance = TDTracker.getInstance();

                            RiskControlAppInfo.thinking_distinct_id = SSInstance.getDistinctId();

                            SSInstance.login(RiskControlAppInfo.shuzilm_queryId);

                            // setSSPublicAttributeEvent writes to SSInstance, so it only works
                            // after the assignment above.
                            setSSPublicAttributeEvent(productId, channel);

                            TDPresetProperties presetProperties = SSInstance.getPresetProperties();

                            //数数公共信息获取
                            RiskControlAppInfo.bundleId = presetProperties.bundleId;
                            RiskControlAppInfo.deviceId = presetProperties.deviceId;
                            RiskControlAppInfo.osVersion = presetProperties.osVersion;
                            RiskControlAppInfo.osVersionName = Build.VERSION.RELEASE;
                            RiskControlAppInfo.appVersion = presetProperties.appVersion;

                            // Bucket in 0..9999 taken from the query id's hash. Java's % keeps the
                            // sign, so abs is applied to the remainder: a hash of -123456789 gives
                            // -6789 and then 6789. Taking the remainder first also keeps abs away
                            // from Integer.MIN_VALUE. abtest_id2 hashes the id joined with its own
                            // hash, so it is a second bucket that generally differs from the
                            // first.
                            RiskControlAppInfo.abtest_id = String.valueOf(Math.abs(RiskControlAppInfo.shuzilm_queryId.hashCode() % 10000));
                            RiskControlAppInfo.abtest_id2 = String.valueOf(Math.abs((RiskControlAppInfo.shuzilm_queryId + RiskControlAppInfo.shuzilm_queryId.hashCode()).hashCode() % 10000));

                            //超级属性
                            JSONObject superProperties = new JSONObject();
                            try {
                                superProperties.put("abtest_id", RiskControlAppInfo.abtest_id);
                                superProperties.put("abtest_id2", RiskControlAppInfo.abtest_id2);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Super properties are attached to every later event, so both buckets
                            // travel with app_launch and everything tracked after it.
                            SSInstance.setSuperProperties(superProperties);

                            //数数启动事件
                            JSONObject track_properties = new JSONObject();
                            try {
                                track_properties.put("equipment_brand", BuriedPointPublicAttribute.getManufacturer());
                                track_properties.put("device_model", BuriedPointPublicAttribute.getModel());
                                track_properties.put("system_version", BuriedPointPublicAttribute.getPhoneSystemVersion());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Goes through SSTrack, so app_launch also gets the first-time
                            // bookkeeping.
                            SSTrack("app_launch",track_properties);

                            //数数弹框权限
                            if (requestPermissionsTime != 0) {

                                // The permission and privacy times were recorded before SSInstance
                                // existed, so they are sent here as separate events with their
                                // original action times.
                                JSONObject permissionJson = new JSONObject();
                                try {
                                    permissionJson.put("actiontime", requestPermissionsTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                SSTrack("get_permission", permissionJson);
                            }

                            //数数同意权限
                            if (requestPermissionsCallBackTime != 0) {

                                // permission_statu is the first grant result saved by
                                // onRequestPermissionsResult.
                                JSONObject permissionJson = new JSONObject();
                                try {
                                    permissionJson.put("permission_statu", requestPermissionsStatu);
                                    permissionJson.put("actiontime", requestPermissionsCallBackTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                SSTrack("isagree_permission", permissionJson);
                            }

                            //数数隐私弹框
                            if (NotificationView.notificationTime != 0) {

                                // The privacy timestamps come from NotificationView and are
                                // reported the same way, each only when it is non-zero.
                                JSONObject notificationPrivacyJson = new JSONObject();
                                try {
                                    notificationPrivacyJson.put("actiontime", NotificationView.notificationTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                SSTrack("privacy_agreement", notificationPrivacyJson);

                            }

                            //数数隐私同意
                            if (NotificationView.notificationClickTime != 0) {

                                JSONObject notificationPrivacyJson = new JSONObject();
                                try {
                                    notificationPrivacyJson.put("privacy_statu", NotificationView.notificationClickStatu);
                                    notificationPrivacyJson.put("actiontime", NotificationView.notificationClickTime);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                SSTrack("isagree_privacy", notificationPrivacyJson);

                            }

                            //获取imei 号码
                            RiskControlAppInfo.imei = DeviceUtil.getIMEI(activity);

                            // Sent with user_setOnce through SSUserSetOne, so a user property that
                            // is already set is not overwritten.
                            JSONObject properties = new JSONObject();
                            try {
                                properties.put("imei", RiskControlAppInfo.imei);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            SSUserSetOne(properties);

                        }catch (Exception e){
                            // Any failure in the tracking block is only logged, and the ad preload
                            // and server request below still run.
                            Log.e("!!!","数数初始化");
                        }

                        // ToponManager receives the placement list given to init3rdSdk.
                        try {
                            //topon 预加载广告
                            ToponManager.init(activity, placementIdList);

                            ApiRequest.falsePageControl(productId, new RequestCallback<StandardResponseModel<Object>>() {
                                @Override
                                public void onResponse(StandardResponseModel<Object> response) {
                                    //这里面是回调函数
                                    int fakePageStatus = (int) ((double) response.getData());

                                    // The cast chain expects getData to hold a Double. A value of
                                    // 1 reports onInitSuccess with false and 2 with true; any
                                    // other value calls neither onInitSuccess nor onInitFail.
                                    if (fakePageStatus == 1) {

                                        initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId, false);

                                    } else if (fakePageStatus == 2) {

                                        initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId, true);
                                    }
                                }

                                // A failed falsePageControl request ends init with onInitFail.
                                @Override
                                public void onError(String errorMessage) {

                                    //这里面是失败回调
                                    initCallBack.onInitFail();
                                }
                            });
                        }catch (Exception e){
                            // An exception in this block is only logged, and initCallBack gets no
                            // result from it.
                            Log.e("!!!","topon初始化");
                        }
                    }else {
                        // A null query id ends init without tracking, ad preload or server
                        // request.
                        initCallBack.onInitFail();
                    }

                }
            });

            //热云初始化
            if (is_tkio) TrackingUtils.initWithKeyAndChannelId(activity.getApplication(),channel, appInfo.metaData.getString("RYAppKey"), null);

            //抖音初始化
            InitConfig config = new InitConfig(String.valueOf(appInfo.metaData.getInt("CSJAppId")), channel);
            // The app id is stored as an integer meta-data entry, so it is read with getInt and
            // converted to text before InitConfig is built; the settings here are applied before
            // AppLog.init.
            config.setUriConfig(0);
            AppLog.setEncryptAndCompress(true);
            config.setAutoStart(true);
            AppLog.init(activity, config);

            // Session start; onDestroy reports the time since this moment as the app_end duration.
            // It is set when the synchronous part of initTask ends, not when the query id arrives.
            RiskControlAppInfo.enter_game_time = System.currentTimeMillis();

        }
    };

    //初始化之前的请求权限方法
    public void initPermission(Activity context){
        // Lets the app request permissions through PermissionUtils before any init call.
        PermissionUtils.requestPermission(context);
    }

    //初始化渠道号
    public void initChannel() {
        // Same fallback as initTask: the channelParams bundle is used only when no channel is
        // stored. Call it before initShuzilm, initTKIO or tokenLogin, which read the static
        // channel.
        if (RiskControlAppInfo.channel == null || RiskControlAppInfo.channel.equals("")) {

            ResourceBundle resourceBundle = ResourceBundle.getBundle("assets/channelParams");

            RiskControlAppInfo.channel = resourceBundle.getString("channel");

        }

        channel = RiskControlAppInfo.channel;


    }

    //bugly初始化
    public void initBugly(Application context, String appId, boolean isDebug) {
        // Unlike initTask, which always passes false, the caller chooses the debug flag.
        CrashReport.initCrashReport(context, appId, isDebug);
    }

    //umeng初始化
    public void initUMeng(Application context, String appId, String appName) {
        // appName fills the same UMConfigure.init argument that initTask fills with the
        // UMengChannel meta-data value.
        UMConfigure.init(context, appId, appName, UMConfigure.DEVICE_TYPE_PHONE, "");
        //友盟采用自动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    //数盟初始化
    public void initShuzilm(Activity context, String appId, InitCallBack initCallBack) {
        // Standalone form of initTask's query-id step, without tracking or ad preload. It reads
        // the static channel and productId, so initChannel and some call that sets productId must
        // come first. The status mapping matches initTask: 1 gives false, 2 gives true, anything
        // else gives no callback.
        Main.init(context, appId);

        //数盟获取queryid
        Main.getQueryID(context , channel , "message" , 1 , new Listener() {
            public void handler(String result) {

                RiskControlAppInfo.shuzilm_queryId = result;

                //请求虚假页面接口
                if (RiskControlAppInfo.shuzilm_queryId != null) {
                    ApiRequest.falsePageControl(productId, new RequestCallback<StandardResponseModel<Object>>() {
                        @Override
                        public void onResponse(StandardResponseModel<Object> response) {
                            //这里面是回调函数
                            int fakePageStatus = (int) ((double) response.getData());

                            if (fakePageStatus == 1) {

                                initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId, false);

                            } else if (fakePageStatus == 2) {

                                initCallBack.onInitSuccess(RiskControlAppInfo.shuzilm_queryId, true);

                            }
                        }

                        @Override
                        public void onError(String errorMessage) {
                            initCallBack.onInitFail();
                        }
                    });
                }else {
                    initCallBack.onInitFail();
                }



            }
        });
    }

    //数数初始化,必须放在获得queryid之后
    public void initSS(Activity context, String appId, String url) {

        // Standalone form of initTask's tracking setup. It needs shuzilm_queryId from
        // initShuzilm's callback, because login uses it. Unlike initTask it sends app_launch
        // before reading the preset properties, sets no A/B super properties, reports no
        // permission or privacy events and keeps the IMEI only in RiskControlAppInfo.
        activity = context;

        TDTracker.initThinkingDataSDK(context, appId, url);

        SSInstance = TDTracker.getInstance();

        RiskControlAppInfo.thinking_distinct_id = SSInstance.getDistinctId();

        SSInstance.login(RiskControlAppInfo.shuzilm_queryId);

        setSSPublicAttributeEvent(productId, channel);

        //数数公共信息
        JSONObject track_properties = new JSONObject();
        try {
            track_properties.put("equipment_brand", BuriedPointPublicAttribute.getManufacturer());
            track_properties.put("device_model", BuriedPointPublicAttribute.getModel());
            track_properties.put("system_version", BuriedPointPublicAttribute.getPhoneSystemVersion());
        }catch (Exception e){
            e.printStackTrace();
        }

        SSTrack("app_launch",track_properties);

        TDPresetProperties presetProperties = SSInstance.getPresetProperties();

        RiskControlAppInfo.bundleId = presetProperties.bundleId;
        RiskControlAppInfo.deviceId = presetProperties.deviceId;
        RiskControlAppInfo.osVersion = presetProperties.osVersion;
        RiskControlAppInfo.osVersionName = Build.VERSION.RELEASE;
        RiskControlAppInfo.appVersion = presetProperties.appVersion;
        RiskControlAppInfo.imei = DeviceUtil.getIMEI(context);

        RiskControlAppInfo.enter_game_time = System.currentTimeMillis();


    }

    //oaid 初始化
    public void initOaid(Activity context, InitCallBack initOaidCallBack) {


        // Same OAID lookup as init3rdSdk, reporting to the callback passed here instead of the
        // stored initCallBack.
        MiitHelper aidhelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                Log.d("oaid", "OnIdsAvalid ====> " + oaid);
                if (oaid != null && !oaid.equals("")){
                    RiskControlAppInfo.msa_oaid = oaid;
                    initOaidCallBack.onInitOaid(RiskControlAppInfo.msa_oaid);
                }
            }
        });
        aidhelper.getDeviceIds(context);

    }

    //热云初始化
    public void initTKIO(Activity context, String appId){
        // Uses the static channel, so initChannel or initTask must have set it.
        TrackingUtils.initWithKeyAndChannelId(context.getApplication(),channel, appId, null);
    }

    //topon 初始化
    public void initTopon(Activity context, List<Map<String,String>> placementIdList){
        // Preloads ads for the given placements; initTask does the same once the query id arrives.
        ToponManager.init(context, placementIdList);
    }


    //sdk初始化
    public void init(Activity context, String uid, HGRiskControlSystemCompleteCallBack hgRiskControlSystemCompleteCallBack) {

        // Fetches the switches for uid. Only the first RiskControlConfig in the response is used.
        // A failure calls HGRiskControlSystemFail and leaves the status fields as they were, which
        // is null if no earlier call succeeded.
        activity = context;

        this.uid = uid;

        //初始化获取开关之类的
        ApiRequest.getRiskControlConfig(uid, new RequestCallbackHelper<StandardResponseModel<List<RiskControlConfig>>, List<RiskControlConfig>>() {
            @Override
            protected void onSuccess(List<RiskControlConfig> response) {

                RiskControlConfig riskControlConfig = response.get(0);

                simulator_login_status = riskControlConfig.getSimulatorLoginStatus();
                more_open_login_status = riskControlConfig.getMoreOpenLoginStatus();
                exception_login_status = riskControlConfig.getExceptionLoginStatus();
                open_real_name_authentication_status = riskControlConfig.getOpenRealNameAuthenticationStatus();
                anti_addiction_status = riskControlConfig.getAntiAddictionStatus();
                mobile_phone_bind_status = riskControlConfig.getMobilePhoneBindStatus();
                simulator_watch_advertisement_status = riskControlConfig.getSimulatorWatchAdvertisementStatus();
                more_open_watch_advertisement_status = riskControlConfig.getMoreOpenWatchAdvertisementStatus();
                exception_device_watch_advertisement_status = riskControlConfig.getExceptionDeviceWatchAdvertisementStatus();
                exception_device_watch_advertisement_num = riskControlConfig.getExceptionDeviceWatchAdvertisementNum();
                risk_device_disabled_status = riskControlConfig.getRiskDeviceDisabledStatus();

                hgRiskControlSystemCompleteCallBack.HGRiskControlSystemSuccess();

            }

            @Override
            protected void onFailure(String errorMessage) {
                hgRiskControlSystemCompleteCallBack.HGRiskControlSystemFail();
            }
        });

    }

    //实名认证
    public void authentication(Activity activity, boolean isFromPartySDK, boolean isLandscape, JSONObject jsonObject, AuthenticationCompleteCallBack authenticationCompleteCallBack){

        // Needs a successful init, since the status is null until then. "2" and "3" both open
        // AuthenticationCenter and differ only in the fourth argument, false or true. Any other
        // value calls AuthenticationClose at once.
        if (open_real_name_authentication_status.equals("2")){

            AuthenticationCenter.getInstance().initAuthentication(activity,isFromPartySDK,isLandscape,false,jsonObject,authenticationCompleteCallBack);

        }else if (open_real_name_authentication_status.equals("3")){

            AuthenticationCenter.getInstance().initAuthentication(activity,isFromPartySDK,isLandscape,true,jsonObject,authenticationCompleteCallBack);

        }else {

            authenticationCompleteCallBack.AuthenticationClose();

        }

    }

    //防沉迷
    public void antiAddiction(Activity activity,boolean isFromPartySDK,boolean isLandscape,AntiAddictionCompleteCallBack antiAddictionCompleteCallBack){

        // Opens AntiAddictionCenter for "2" or "3"; for any other value nothing is called,
        // including the callback.
        if (anti_addiction_status.equals("2") || anti_addiction_status.equals("3")) {

            AntiAddictionCenter.getInstance().initAntiAddiction(activity,isFromPartySDK,isLandscape,antiAddictionCompleteCallBack);

        }

    }

    //绑定手机
    public void bindPhone(Activity activity, boolean isFromPartySDK, boolean isLandscape, String uid, BindPhoneCompleteCallBack bindPhoneCompleteCallBack){
        // Only "2" opens BindPhoneCenter; otherwise the method returns without calling the
        // callback.
        if (mobile_phone_bind_status.equals("2")){
            BindPhoneCenter.getInstance().initBindPhone(activity,isFromPartySDK,isLandscape,uid,bindPhoneCompleteCallBack);
        }

    }

    //帮助中心
    public void help(Activity activity,boolean isFromPartySDK, boolean isLandscape, String uid, HelpCompleteCallBack helpCompleteCallBack){

        // Forwarded without any status check, unlike the three switch-gated features above.
        HelpCenter.getInstance().initHelp(activity,isFromPartySDK,isLandscape,uid,helpCompleteCallBack);

    }

    //关于我们
    public void aboutUs(Activity activity,boolean isFromPartySDK, boolean isLandscape, String projectId, AboutUsCompleteCallBack aboutUsCompleteCallBack){
        AboutUsCenter.getInstance().initAboutUs(activity,isFromPartySDK,isLandscape,projectId,aboutUsCompleteCallBack);
    }

    //注销账号
    public void cancleAccount(Activity activity,boolean isFromPartySDK, boolean isLandscape, String uid, String token, CancleAccountCompleteCallBack cancleAccountCompleteCallBack){

        // Forwarded as is; the uid and token come from the caller, not from the stored uid.
        CancleAccountCenter.getInstance().initCancleAccount(activity, isFromPartySDK, isLandscape, uid,token, cancleAccountCompleteCallBack);

    }

    //是否可以登录
    public void equipmentJudgment(Activity activity, String shuzilm, boolean isFromLogin, EquipmentControlCallBack equipmentControlCallBack){
        // Both login methods call this with isFromLogin true and the current shuzilm_queryId. The
        // outcome arrives as allowLogin or refuseLogin with a status.
        EquipmentJudgmentCenter.getInstance().initEquipmentJudgment(activity,shuzilm,isFromLogin,equipmentControlCallBack);
    }


    //微信登录
    public void vchatLogin(Activity context, String appId, String pid, String versionName, String oaid, WXCallBack wxCallBack){

        // Stores the login context in static fields, checks the device first, and only when it is
        // allowed registers with IWXAPI and sends an auth request. The result of that request is
        // not delivered inside this method, and wxCallBack is called here only on refusal.
        activity = context;

        HGRiskControlSystemCenter.wxCallBack = wxCallBack;

        wxAppId = appId;

        productId = pid;

        HGRiskControlSystemCenter.oaid = oaid;

        HGRiskControlSystemCenter.versionName = versionName;

        //在微信登录之前拉取 equipmentJudgment 接口，判断设备是否冻结，已冻结提示，未冻结再调用登录接口

        equipmentJudgment(activity, RiskControlAppInfo.shuzilm_queryId, true, new EquipmentControlCallBack() {
            @Override
            public void allowLogin() {

                //条件成立，三方登录
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);

                // The app has to be registered with its app id before sendReq is called.
                wxapi.registerApp(appId);

                SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for user-info scope; state is a fixed value that the auth
                // response echoes back.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";

                wxapi.sendReq(req);

            }

            @Override
            public void refuseLogin(int status) {

                JSONObject result = new JSONObject();

                // Status 0 maps to 410000 and status 1 to 410001. Any other status leaves the
                // object empty, and onFail still receives it.
                if (status == 0){

                    //被数盟封禁
                    try {
                        result.put("status", 410000);
                        result.put("message","被数盟封禁");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (status == 1){

                    //网络错误
                    try {
                        result.put("status", 410001);
                        result.put("message","网络错误");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                wxCallBack.onFail(result);

            }

        });

    }


    //游客登录
    public void touristLogin(Activity context, String pid, String versionName, String oaid, TouristLoginCallBack touristLoginCallBack){

        // Unlike vchatLogin, this does not update the static activity; it only stores productId,
        // oaid and versionName before the device check.
        productId = pid;

        HGRiskControlSystemCenter.oaid = oaid;

        HGRiskControlSystemCenter.versionName = versionName;

        //在登录之前拉取 equipmentJudgment 接口，判断设备是否冻结，已冻结提示，未冻结再调用登录接口

        equipmentJudgment(context, RiskControlAppInfo.shuzilm_queryId, true, new EquipmentControlCallBack() {
            @Override
            public void allowLogin() {

                //条件成立，游客登录
                TouristCenter.getInstance().login(context, pid, oaid, touristLoginCallBack);

            }

            @Override
            public void refuseLogin(int status) {

                JSONObject result = new JSONObject();

                // Same refusal mapping as vchatLogin: 0 gives 410000, 1 gives 410001, and other
                // statuses give an empty object.
                if (status == 0){

                    //被数盟封禁
                    try {
                        result.put("status", 410000);
                        result.put("message","被数盟封禁");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (status == 1){

                    //网络错误
                    try {
                        result.put("status", 410001);
                        result.put("message","网络错误");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                touristLoginCallBack.onFail(result);

            }

        });

    }

    //微信提现
    public void vchatWithdrawal(Activity activity,JSONObject jsonObject,VchatWithdrawalCallBack vchatWithdrawalCallBack){

        // Passed straight to VchatWithdrawalCenter without checking any switch.
        VchatWithdrawalCenter.getInstance().withdrawal(activity,jsonObject,vchatWithdrawalCallBack);

    }

    //暂时无广告游戏 审核通过
    public void pass(Activity activity){

        // Reports EVENT_PASSED with AD_EMPTY through SdkToServer.
        SdkToServer.reportToServer(activity, SdkToServer.EVENT_PASSED, SdkToServer.AD_EMPTY);

    }

    //获取隐私政策和用户协议地址
    public void getUserAgreementUrl(Activity activity, String productId, NotificationCallBack callBack){

        // On success the two URLs are returned as user_agreement_url and privacy_policy_url. On
        // failure the result carries status -1 and the server message.
        ApiRequest.getPrivacyAgreement(productId, new RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement>() {
            @Override
            protected void onSuccess(PrivacyAgreement response) {

                try {
                    JSONObject result = new JSONObject();
                    result.put("user_agreement_url", response.getUserAgreementUrl());
                    result.put("privacy_policy_url", response.getPrivacyPolicyUrl());
                    callBack.onSuccess(result);
                } catch (JSONException e) {
                    Logger.e(e);
                }

            }

            @Override
            protected void onFailure(String errorMessage) {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", -1);
                    result.put("message", errorMessage);
                } catch (JSONException e) {
                    Logger.e(e);
                }
                callBack.onFail(result);
            }
        });

    }

    //广告是否开启判断
    public void adsControl(AdsControlCallback callback){

        // Uses the static productId, so an init or login call must have set it. A null callback is
        // allowed; the result is then dropped.
        ApiRequest.adsControl(productId, new RequestCallbackHelper<StandardResponseModel<AdsControl>, AdsControl>() {
            @Override
            protected void onSuccess(AdsControl response) {

                if (callback != null) callback.onSuccess(response.isPlayAds());

            }

            @Override
            protected void onFailure(String errorMessage) {

                if (callback != null) callback.onFailure(errorMessage);

            }
        });

    }

    //三方面板添加金币数量
    public void addGold(Context context, long goldCount, String reason){

        // Only a failure handler is supplied and it is empty, so the caller gets no result either
        // way.
        ApiRequest.addGold(productId, goldCount, reason, new RequestFailureCallbackHelper<StandardResponseModel<Object>, Object>() {
            @Override
            protected void onFailure(String errorMessage) {

            }
        });

    }

    //数数公共属性埋点,需要在初始化之后调用
    public void setSSPublicAttributeEvent(String product_id, String channel){

        // Needs SSInstance. Each value is read from RiskControlAppInfo when this is called, so
        // fields filled later, such as register_time from getUserAttribute, reach events only if
        // this is called again. client_time is likewise fixed at call time.
        JSONObject properties = new JSONObject();
        try {
            properties.put("client_ip",BuriedPointPublicAttribute.getIp());
            properties.put("version_name",BuriedPointPublicAttribute.getVersionName());
            // The SDK version and type strings are parsed as JSON arrays. If one is not a valid
            // array, the exception is caught and every property after that point is left out.
            properties.put("lib_version",new JSONArray(BuriedPointPublicAttribute.getSdkVersion()));
            properties.put("lib",new JSONArray(BuriedPointPublicAttribute.getSdkType()));
            properties.put("register_time",RiskControlAppInfo.register_time);
            properties.put("queryID",RiskControlAppInfo.shuzilm_queryId);
            properties.put("userID",RiskControlAppInfo.user_id);
            properties.put("applications_ID",product_id);
            properties.put("channel_id",channel);
            properties.put("client_time",System.currentTimeMillis());
            properties.put("ad_account",RiskControlAppInfo.ad_account);
            properties.put("product_name",RiskControlAppInfo.product_name);
            properties.put("media_account",RiskControlAppInfo.media_account);
            properties.put("delivery_channel",RiskControlAppInfo.delivery_channel);
            properties.put("ry_adgroup_name",RiskControlAppInfo.adgroup_name);
            properties.put("ry_adcreative_id",RiskControlAppInfo.adcreative_id);
            properties.put("ry_adplan_name",RiskControlAppInfo.adplan_name);
            properties.put("behavior_name",RiskControlAppInfo.behavior_name);
            properties.put("is_first_day",RiskControlAppInfo.is_first_day);

        }catch (Exception e){
            e.printStackTrace();
        }

        SSInstance.setSuperProperties(properties);

    }


    //数数埋点,判断是否是第一次
    public void SSTrack(String event, JSONObject properties){

        // A null object ends here, which is how the string overload drops text that fails to
        // parse.
        if (properties == null) return;

        //事件定义
        int eventId = -1;

        // The id only chooses the extra fields added below. Unknown names keep -1 and are still
        // tracked.
        switch (event){
            case "Mustang_position_request" :
                eventId = 0;
                break;
            case "Mustang_ad_unit_request" :
                eventId = 1;
                break;
            case "Mustang_ad_source_request" :
                eventId = 2;
                break;
            case "Mustang_ad_impression" :
                eventId = 3;
                break;
            case "Mustang_ad_click" :
                eventId = 4;
                break;
            case "Mustang_dp_success" :
                eventId = 5;
                break;
            case "Mustang_installl_success" :
                eventId = 6;
                break;
            case "Mustang_ad_rewarded" :
                eventId = 7;
                break;
            case "Mustang_ad_close" :
                eventId = 8;
                break;
            case "start_withdrawing" :
                eventId = 9;
                break;
            case "withdrawal_result" :
                eventId = 10;
                break;
            case "level_begins" :
                eventId = 11;
                break;
            case "level_over" :
                eventId = 12;
                break;
            case "mission_completed" :
                eventId = 13;
                break;
            case "receive_award" :
                eventId = 14;
                break;
            case "register_Success" :
                eventId = 15;
                break;
            case "app_launch" :
                eventId = 16;
                break;
            case "app_end" :
                eventId = 17;
                break;
            case "app_logout" :
                eventId = 18;
                break;
            case "install_app" :
                eventId = 19;
                break;
            case "update_app" :
                eventId = 20;
                break;
            case "verified" :
                eventId = 21;
                break;
            case "anti_addiction" :
                eventId = 22;
                break;
            case "get_permission" :
                eventId = 23;
                break;
            case "isagree_permission" :
                eventId = 24;
                break;
            case "privacy_agreement" :
                eventId = 25;
                break;
            case "isagree_privacy" :
                eventId = 26;
                break;
            case "submit_verified" :
                eventId = 27;
                break;
            case "cancel_verified" :
                eventId = 28;
                break;
            case "feedback" :
                eventId = 29;
                break;
            case "submit_feedback" :
                eventId = 30;
                break;
            case "use_digitalunion" :
                eventId = 31;
                break;
            default:
                break;
        }

        // Withdrawal events 9 and 10 gain platform_id, 19 gains install_time and 20 gains
        // update_time. The caller's JSONObject is changed in place.
        if (eventId == 9 || eventId == 10){
            try {
                properties.put("platform_id",RiskControlAppInfo.wx_commercial_tenant);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if (eventId == 19){
            try {
                properties.put("install_time",System.currentTimeMillis());
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if (eventId == 20){
            try {
                properties.put("update_time",System.currentTimeMillis());
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // Without SSInstance, nothing is tracked and the first-time record is not written, so
        // events before tracking starts are dropped.
        if (SSInstance != null){

            JSONObject userProperties = new JSONObject();

            // A "0" from readDatabase leads to saveDatabase for this event name. The first call
            // for a name therefore gets is_first_time true with a first_time stamp, and later
            // calls get false.
            String include = ThinkingReportDBUtils.readDatabase(activity,event);

            if (include.equals("0")){

                try {
                    userProperties.put("first_time",System.currentTimeMillis());
                    userProperties.put("is_first_time",true);
                }catch (JSONException e){
                    e.printStackTrace();
                }

                ThinkingReportDBUtils.saveDatabase(activity,event);

            }else {
                try {
                    userProperties.put("is_first_time",false);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            // Stored as super properties, not on the event. A first_time set by an earlier event
            // stays attached afterwards, because later calls overwrite only is_first_time.
            SSInstance.setSuperProperties(userProperties);

            SSInstance.track(event, properties);

        }


    }

    //获取玩家属性
    public void getUserAttribute(Activity activity, GetUserAttributeCallBack getUserAttributeCallBack){

        // Only a success handler is given, so the callback fires only when the request succeeds.
        // The values land in RiskControlAppInfo for later property calls.
        ApiRequest.getUserAttributes(new RequestSuccessCallbackHelper<StandardResponseModel<UserAttributes>, UserAttributes>() {
            @Override
            protected void onSuccess(UserAttributes response) {

                RiskControlAppInfo.phone_number = response.getPhoneNumber();

                RiskControlAppInfo.register_time = response.getRegisterTime();

                RiskControlAppInfo.real_name = response.getRealName();

                RiskControlAppInfo.wechat_id = response.getWechatId();

                RiskControlAppInfo.first_ad = response.getFirstAd();

                RiskControlAppInfo.last_ad = response.getLastAd();

                RiskControlAppInfo.ad_total = response.getAdTotal();

                RiskControlAppInfo.total_points = response.getTotalPoints();

                RiskControlAppInfo.withdraw_total = response.getWithdrawTotal();

                RiskControlAppInfo.amount_total = response.getAmountTotal();

                RiskControlAppInfo.current_level = response.getCurrentLevel();

                RiskControlAppInfo.total_duration = response.getTotalDuration();

                getUserAttributeCallBack.onGetUserAttributeSuccess();

            }
        });


    }

    //数数设置用户属性
    public void SSUserSetOne(JSONObject properties){

        // user_setOnce writes only properties the user does not have yet. Like the two methods
        // below, it needs SSInstance to be set.
        SSInstance.user_setOnce(properties);

    }

    //数数更新用户信息
    public void SSUserUpdate(JSONObject properties){

        // user_set overwrites existing user properties with the given values.
        SSInstance.user_set(properties);

    }

    //数数累计用户属性
    public void SSUserCumulative(JSONObject properties){

        // user_add adds the given numeric values to the stored totals.
        SSInstance.user_add(properties);

    }

    //获取广告场景ecpm,非首日返回0,首日未取到返回-1
    public double getAdSceneIdEcpm(){

        // Returns 0 on any day but the first. On the first day a stored 0 means no value yet and
        // is returned as -1; a stored 12.5 is returned as 12.5.
        if (RiskControlAppInfo.is_first_day) {

            if (RiskControlAppInfo.ad_scene_id_ecpm == 0){
                return -1;
            }
            return RiskControlAppInfo.ad_scene_id_ecpm;

        }else {
            return 0;
        }

    }

    //异步获取ecpm
    public void getAdSceneIdEcpm(UserEcpmCallBack userEcpmCallBack){
        // Does not fetch anything: it keeps the callback in the static ecpmCallBack, replacing any
        // earlier one.
        ecpmCallBack = userEcpmCallBack;
    }

    //界面onResume
    public void onResume(Activity context){
        // Forwards the resume to both MobclickAgent and AppLog.
        MobclickAgent.onResume(context);
        AppLog.onResume(context);
    }

    //界面onPause
    public void onPause(Activity context){
        // Forwards the pause to both MobclickAgent and AppLog.
        MobclickAgent.onPause(context);
        AppLog.onPause(context);
    }

    //onDestroy
    public void onDestroy(Activity context){
        // The duration is measured from enter_game_time, which initTask or initSS sets. Like any
        // SSTrack call, it is dropped when tracking never started.
        JSONObject trackJson = new JSONObject();
        try {
            trackJson.put("duration",System.currentTimeMillis() - RiskControlAppInfo.enter_game_time);
        }catch (Exception e){
            e.printStackTrace();
        }

        SSTrack("app_end",trackJson);
    }

    //权限回调
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        // Only request code 1, the code init3rdSdk uses, is handled. It records the answer time,
        // closes the overlay, stores the first grant result and then runs initTask whether the
        // permission was granted or denied.
        if (requestCode == 1) {

            requestPermissionsCallBackTime = System.currentTimeMillis();

            if (HGRiskControlSystemCenter.requestPermissionsDialog != null && HGRiskControlSystemCenter.requestPermissionsDialog.isShowing()) {
                HGRiskControlSystemCenter.requestPermissionsDialog.dismiss();
            }

            // An empty grantResults, which the platform can deliver when a request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//通过
                requestPermissionsStatu = true;
            } else {
                requestPermissionsStatu = false;
            }

            // Uses the static activity, so it must still hold the Activity that init3rdSdk stored.
            activity.runOnUiThread(initTask);

        }

    }

    /**
     * Stores the login context and forwards to TokenLoginCenter with the static channel, which
     * must be set by initTask or initChannel first.
     */
    public void tokenLogin(Activity context,String token,String pid, String versionName,String oaid,TokenLoginCallBack tokenLoginCallBack){

        activity = context;

        productId = pid;

        HGRiskControlSystemCenter.versionName = versionName;

        HGRiskControlSystemCenter.oaid = oaid;

        TokenLoginCenter.getInstance().login(context,token,pid,channel,versionName,oaid,tokenLoginCallBack);

    }



    //U3DNotificationView
    public void U3DUserDialog(Activity context,String pid){

        // productId is set before U3DNotificationView starts, so it is available while that screen
        // is open.
        productId = pid;

        context.startActivity(new Intent(context, U3DNotificationView.class));

    }

    //####################################U3D统一调用#########################################

    //实名认证U3DSDK调用
    public void authentication(Activity activity, boolean isFromPartySDK, boolean isLandscape, String content, AuthenticationCompleteCallBack authenticationCompleteCallBack){

        // Text that is not valid JSON leaves this null, and the null object is still passed to the
        // JSONObject overload.
        JSONObject checkRealNameInfo = null;
        try {
            checkRealNameInfo = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        authentication(activity, isFromPartySDK, isLandscape, checkRealNameInfo, authenticationCompleteCallBack);

    }
    //U3DSDK微信提现
    public void vchatWithdrawal(Activity activity,String content,VchatWithdrawalCallBack vchatWithdrawalCallBack){

        // Invalid JSON text leaves the object null, and the withdrawal request is still made with
        // it.
        JSONObject vchatWithdrawalInfo = null;
        try {
            vchatWithdrawalInfo = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VchatWithdrawalCenter.getInstance().withdrawal(activity,vchatWithdrawalInfo,vchatWithdrawalCallBack);

    }

    //数数埋点,判断是否是第一次
    public void SSTrack(String event, String properties){

        // A null string becomes an empty object and is still tracked. Text that fails to parse
        // leaves null, and the JSONObject overload then returns without tracking.
        JSONObject eventJson = null;
        if (properties != null){
            try {
                eventJson = new JSONObject(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            eventJson = new JSONObject();
        }

        SSTrack(event, eventJson);

    }

    public void SSUserCumulative(String properties){

        // Null or invalid text leaves json null, and that null is passed on to user_add.
        JSONObject json = null;

        try {
            json = new JSONObject(properties);
        }catch (JSONException e){
            e.printStackTrace();
        }

        SSUserCumulative(json);

    }

    public String getChannel(){

        // Returns the RiskControlAppInfo value, which can differ from the static channel until
        // initTask or initChannel copies it across.
        return RiskControlAppInfo.channel;

    }

    /**
     * For callers that hold the placement list as JSON text. For example,
     * {"list":[{"id":"a","w":1}]} is cut to its array and yields one map {id=a, w=1}, with the
     * number turned into the text "1"; that list then goes to the List overload.
     */
    public void init3rdSdk(Activity context, String productId, boolean is_tkio, String placementIdList, InitCallBack initCallBack){

        try {

            // Only the text from the first "[" to the first "]" is parsed, so any wrapper around
            // the array is dropped. If a bracket is missing, substring or the parse throws, which
            // the catch below reports as a failed init.
            JSONArray jsonArray = new JSONArray(placementIdList.substring(placementIdList.indexOf("["),placementIdList.indexOf("]") + 1));

            List<Map<String,String>> placementIdLists = new ArrayList<>();

            for (int i = 0;i < jsonArray.length();i++){

                Map<String,String> stringMap = new HashMap<>();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Iterator<String> keys = jsonObject.keys();

                while (keys.hasNext()){

                    String key = keys.next();

                    String value = null;

                    try {
                        // String.valueOf turns numbers, booleans and nested objects into text, and
                        // a JSON null becomes the text "null".
                        value = String.valueOf(jsonObject.get(key));
                    }catch (JSONException e){

                    }
                    // value stays null only when get threw, so such keys are left out of the map.
                    if (value != null){
                        stringMap.put(key,value);
                    }

                }

                placementIdLists.add(stringMap);
            }

            // The rebuilt list is passed to the List overload. A failure anywhere in parsing
            // skips initialisation entirely and ends in initCallBack.onInitFail.
            init3rdSdk(context,productId,is_tkio,placementIdLists,initCallBack);

        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            initCallBack.onInitFail();
        }

    }

}
