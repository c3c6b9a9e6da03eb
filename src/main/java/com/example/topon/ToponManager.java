/*
 * Fetches an ad scene id from the server and then sets up and starts the ad SDK, whether or not
 * that fetch succeeded. The setup registers status listeners for each ad format and for each
 * placement id, sends a custom map, installs a preload listener, sets the splash size to the
 * screen size and then initialises the SDK with the app id and key from the manifest. The SDK
 * calls back into the preload listener, which compares loaded placements against the stored scene
 * id. Other code checks getToponIsInit before loading ads.
 */
package com.example.topon;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdManager;
import com.anythink.publish.core.api.APAdPreloadListener;
import com.anythink.publish.core.api.APSDK;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.AdSceneId;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;
import com.example.topon.listener.AdSourceStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToponManager {

    /**
     * Set to true only at the end of goOn, after APSDK.init returns. BannerAdManager.loadAd
     * refuses to load while it is false.
     */
    private static boolean topon_is_init=false;
    /**
     * Each goOn call replaces this list rather than adding to it. The "mPlacementId" value of each
     * map picks the placement that gets its own listener.
     */
    public static List<Map<String, String>> mPlacementIdList = new ArrayList<>();

    /**
     * goOn runs on both success and error, so SDK setup never waits on the scene id. On error or
     * an unsuccessful response, ad_scene_id keeps whatever value it held before.
     */
    public static void init(Activity ac, List<Map<String, String>> placementIdList){
        ApiRequest.getAdvertisingSpace(new RequestCallback<StandardResponseModel<AdSceneId>>() {
            @Override
            public void onResponse(StandardResponseModel<AdSceneId> response) {
               if(response.isSuccessful()){
                   RiskControlAppInfo.ad_scene_id=response.getData().getAdSceneId();
               }
                goOn(ac, placementIdList);
            }
            @Override
            public void onError(String error) {
                goOn(ac, placementIdList);

            }
        });
    }
    /**
     * Public, so callers can run the SDK setup directly and skip the scene id request.
     */
    public static void goOn(Activity ac, List<Map<String, String>> placementIdList){
        mPlacementIdList=placementIdList;
        ApplicationInfo applicationInfo=null;
        try {
            // GET_META_DATA is needed because ToponAppId and ToponAppKey are read from
            // the manifest metaData below. If the lookup fails, applicationInfo stays null and the
            // init call at the end throws.
            applicationInfo = ac.getPackageManager().getApplicationInfo(ac.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        APSDK.setLogDebug(true);
        Log.i("topon", "CP SDK version: " + APSDK.getSDKVersionName());
        // Every format-wide listener uses TYPE_HIGH_PRICE with no map. The per-placement listeners
        // in the loop below use TYPE_NORMAL and get their own map.
        APAdManager.getInstance().setAdSourceStatusListenerForSplash(new AdSourceStatusListener(AdSourceStatusListener.TYPE_HIGH_PRICE,null));
        APAdManager.getInstance().setAdSourceStatusListenerForRewardVideo(new AdSourceStatusListener(AdSourceStatusListener.TYPE_HIGH_PRICE,null));
        APAdManager.getInstance().setAdSourceStatusListenerForNative(new AdSourceStatusListener(AdSourceStatusListener.TYPE_HIGH_PRICE,null));
        APAdManager.getInstance().setAdSourceStatusListenerForInterstitial(new AdSourceStatusListener(AdSourceStatusListener.TYPE_HIGH_PRICE,null));
        APAdManager.getInstance().setAdSourceStatusListenerForBanner(new AdSourceStatusListener(AdSourceStatusListener.TYPE_HIGH_PRICE,null));
        for(Map<String, String> map : mPlacementIdList){
            APAdManager.getInstance().setAdSourceStatusListenerForPlacementId(map.get("mPlacementId"),new AdSourceStatusListener(AdSourceStatusListener.TYPE_NORMAL,map));
        }
        // channel and abtest_id2 are read at this moment, so they must be set before goOn runs or
        // the SDK receives their earlier values.
        Map<String,Object> customMap = new HashMap<>();
        customMap.put("channel", HGRiskControlSystemCenter.channel);
        customMap.put("user_number", RiskControlAppInfo.abtest_id2);
        APSDK.initCustomMap(customMap);
        // Registered before APSDK.init, so preload results during init already reach this
        // listener.
        setPreloadListener();
        Map<String,Object> localMap = new HashMap<>();
        // Full screen size in pixels, so a 1080x2340 display gives key_width 1080 and key_height
        // 2340 for splash ads.
        int width = ac.getResources().getDisplayMetrics().widthPixels;
        int height = ac.getResources().getDisplayMetrics().heightPixels;
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        localMap.put("fetch_timeout", 5000);
        APSDK.setLocalExtraForSplash(localMap);
        APSDK.init(ac.getApplicationContext(),applicationInfo.metaData.getString("ToponAppId"),applicationInfo.metaData.getString("ToponAppKey"));
        topon_is_init=true;
    }

    public static boolean getToponIsInit(){
        return topon_is_init;
    }

    /**
     * Only onAdLoadSuccess acts on a result; the other callbacks just log.
     */
    private static void setPreloadListener(){
        APSDK.setPreloadListener(new APAdPreloadListener() {

            @Override
            public void onAdLoadSuccess(String placementId) {
                // On a match it reports the stored ad_scene_id_ecpm to the callback and to the
                // server, not a value taken from this load. Loads of other placements are only
                // logged.
                if(placementId.equals(RiskControlAppInfo.ad_scene_id)){
                    if(HGRiskControlSystemCenter.ecpmCallBack!=null){
                        HGRiskControlSystemCenter.ecpmCallBack.onEcpm(RiskControlAppInfo.ad_scene_id_ecpm);
                    }
                    ApiRequest.setUserEcpm(String.valueOf(RiskControlAppInfo.ad_scene_id_ecpm));
                }
                Log.i("topon_preload", "onAdLoadSuccess----> " + placementId);
            }

            @Override
            public void onAdLoadFail(String placementId, AdError adError) {
                Log.e("topon_preload", "onAdLoadFail----> " + placementId + ", " + adError.getFullErrorInfo());
            }

            @Override
            public void onHighPriceAdLoadSuccess(String placementId, String requestInfo) {
                Log.i("topon_preload", "onHighPriceAdLoadSuccess----> " + placementId + ", " + requestInfo);
            }

            @Override
            public void onHighPriceAdLoadFail(String placementId, String requestInfo, AdError adError) {
                Log.i("topon_preload", "onHighPriceAdLoadFail----> " + placementId + ", " + requestInfo + ", " + adError);
            }

            @Override
            public void onFinished() {
                Log.i("topon_preload", "onFinished----");
            }
        });
    }
}
