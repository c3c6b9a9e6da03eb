/*
 * Loads and shows a TopOn rewarded video for one placement, gating both the load and the show on
 * HGRiskControlSystemCenter.adsControl and reporting each outcome to an AdCallBack. loadAd
 * attaches per-user extras and loads with apAdLoadListener; showAd checks readiness and shows with
 * apEventListener. Each playback event (start, click, close, reward) calls ApiRequest.topOnReport
 * with the ad source id, and only when that request succeeds builds a property object and sends a
 * tracked event. The caller's callback fires at once in every case, without waiting for the
 * report. The field time is shared by all these paths, and every event's "take" value is measured
 * from it, so loadAd must succeed before showAd can show anything.
 */
package com.example.topon.rewardAd;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APAdManager;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.api.APSDK;
import com.anythink.publish.rewardvideo.api.APRewardVideoListener;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.TopOnResult;
import com.example.callback.AdCallBack;
import com.example.callback.AdsControlCallback;
import com.example.callback.GetUserAttributeCallBack;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestSuccessCallbackHelper;
import com.example.server.SdkToServer;
import com.example.topon.ToponManager;
import com.example.topon.utils.AdInfo;
import com.example.trackingIO.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardAdManager {
    /**
     * Used as the context for the toast, the SDK load and show calls, reportToServer and
     * getUserAttribute, so it must stay valid until the ad closes.
     */
    Activity activity;
    /**
     * Fixed at construction and used for loading, the ready check, scenario entry, showing and the
     * TrackingUtils calls, while tracked event properties use the placementId that the SDK passes
     * to each callback.
     */
    String mPlacementId;
    /**
     * Wall-clock millis, set when the ad caches and reset after the impression event is tracked;
     * each event's "take" is the current time minus this value.
     */
    long time;
    /**
     * Called with no null check on every load, show, click, dismiss and reward outcome, so it must
     * not be null.
     */
    AdCallBack adCallBack;
    private String adpos_name;//广告位名称
    private String ad_scenes_name;//场景模块名称
    /**
     * Only the impression event carries ad_type_name, and adpos_name goes into all four playback
     * events.
     */
    private String ad_type_name;//广告类型
    /**
     * adConfig must hold ad_scenes_name, adpos_name and ad_type_name. getString throws on the first
     * missing key, and that key and the ones after it stay null. A null value passed to
     * JSONObject.put removes the key, so those names then drop out of the tracked events.
     */
    public RewardAdManager(String placementId, JSONObject adConfig,  Activity activity, AdCallBack adCallBack) {
        mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            ad_scenes_name=adConfig.getString("ad_scenes_name");
            adpos_name= adConfig.getString("adpos_name");
            ad_type_name= adConfig.getString("ad_type_name");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the JSONObject constructor, but the string is parsed first; a malformed string
     * throws inside the try, so all three names stay null.
     */
    public RewardAdManager(String placementId, String adConfig,  Activity activity, AdCallBack adCallBack) {
        mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            JSONObject config=new JSONObject(adConfig);
            ad_scenes_name=config.getString("ad_scenes_name");
            adpos_name= config.getString("adpos_name");
            ad_type_name= config.getString("ad_type_name");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Loading needs the TopOn SDK to be initialised and the risk-control check to pass. When the
     * SDK is not initialised a toast is shown and onAdLoadFail is reported, as for a false or
     * failed check.
     */
    public void loadAd() {
        if(!ToponManager.getToponIsInit()){
            Toast.makeText(activity,"topon未初始化，无法拉取广告",Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }
        // The decision arrives in a callback, so loadAd returns before any load outcome, and every
        // result is delivered later through adCallBack.
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess){
                    //场景化奖励激励视频自定义透传参数
                    Map<String, Object> rewardedVideoExtra = new HashMap<>();
                    // Read from the shared static field at load time, so a user id set after this
                    // call is not in the extras of this load.
                    rewardedVideoExtra.put("user_id", RiskControlAppInfo.user_id);
                    // A fixed literal sent as user_custom_data on every load.
                    rewardedVideoExtra.put("user_custom_data", "test_userdata_001");
                    // The same map instance is registered both for all reward videos and for this
                    // placement before the load starts.
                    APSDK.setLocalExtraForRewardVideo(rewardedVideoExtra);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, rewardedVideoExtra);
                    // The outcome of this request comes back only through apAdLoadListener, never
                    // as a return value.
                    APAdManager.getInstance().loadRewardVideo(activity, mPlacementId, apAdLoadListener);
                }else {
                    adCallBack.onAdLoadFail();
                }
            }

            @Override
            public void onFailure(String msg) {
                adCallBack.onAdLoadFail();
            }
        });


    }
    /**
     * One listener per manager, created with the instance and reused by every loadAd call.
     */
    private APAdLoadListener apAdLoadListener = new APAdLoadListener() {

        @Override
        public void onAdLoadSuccess(String placementId, APExtraInfo extraInfo) {//广告缓存成功回调
            // Set before the caller is told, so the impression event's take runs from the moment
            // the ad was cached.
            time=System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();
            Log.i("topon_rewardAd", "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {//广告缓存失败回调
            // Only the failure path sends Mustang_ad_unit_request here, with fill_count "0" and
            // the SDK's placement id; it is sent even if a put fails.
            JSONObject propertiesObject=new JSONObject();
            try {
                propertiesObject.put("adpos_id", placementId);//广告位id
                propertiesObject.put("fill_count", "0");
            }catch (Exception e){
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request",propertiesObject);
            adCallBack.onAdLoadFail();
            // adError is dereferenced for logging after the caller has already been told of the
            // failure.
            Log.i("topon_rewardAd", "onAdLoadFail: " + adError.getFullErrorInfo());
        }
    };

    /**
     * Passed only to showRewardVideo, so these callbacks fire only for ads shown through showAd.
     */
    private APRewardVideoListener apEventListener = new APRewardVideoListener() {
        @Override
        public void onRewardedVideoAdPlayStart(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo) {

            // The ecpm is kept as a string in a shared static field, together with the placement
            // id, and both are updated before the server report is made.
            RiskControlAppInfo.ad_ecpm_estimate=String.valueOf(adInfo.getEcpm());
            RiskControlAppInfo.placement_id=placementId;
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_Reward);

            // Sends rewardedvideo_total 1 through SSUserCumulative on each play start, once per
            // start callback.
            JSONObject rewardedVideoTotal=new JSONObject();
            try {
                rewardedVideoTotal.put("rewardedvideo_total", 1);
            }catch (JSONException e){
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSUserCumulative(rewardedVideoTotal);

            // Only onSuccess is overridden, so if the report request fails, no impression,
            // first_ad, last_ad or totals are sent; onAdShow below still fires.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    // The server's ecpm fills ad_ecpm_actual and ad_ecpm_platform, while the SDK's
                    // adInfo.getEcpm fills ad_ecpm_number, ad_ecpm_estimate and
                    // cache_placement_ecpm.
                    String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        // wf_id is read by parsing adInfo.toString as JSON; if that text is not
                        // JSON or has no wf_id, the exception is caught and stg_id is sent as "".
                        JSONObject adInfoJson = new JSONObject(adInfo.toString());
                        wf_id = adInfoJson.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject firstAd=new JSONObject();
                    try {
                        // first_ad goes through SSUserSetOne and last_ad through SSUserUpdate,
                        // each with its own current-time reading, on every impression.
                        firstAd.put("first_ad", System.currentTimeMillis());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(firstAd);

                    JSONObject lastAd=new JSONObject();
                    try {
                        lastAd.put("last_ad", System.currentTimeMillis());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(lastAd);

                    // Fetches user attributes asynchronously; only the success override is shown,
                    // and ad_total and total_points are read from the static RiskControlAppInfo
                    // fields after that fetch.
                    HGRiskControlSystemCenter.getInstance().getUserAttribute(activity, new GetUserAttributeCallBack() {
                        @Override
                        public void onGetUserAttributeSuccess() {
                            JSONObject adTotals = new JSONObject();
                            try {
                                adTotals.put("ad_total", RiskControlAppInfo.ad_total);
                                adTotals.put("total_points", RiskControlAppInfo.total_points);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(adTotals);
                        }
                    });

                    JSONObject propertiesObject=new JSONObject();
                    try {
                        propertiesObject.put("adpos_id", placementId);//广告位id
                        propertiesObject.put("fill_adpos", placementId);
                        propertiesObject.put("adpos_name",adpos_name);           //广告位名称
                        propertiesObject.put("ad_type_name",ad_type_name);
                        propertiesObject.put("v_adpos_id",adInfo.getTopOnPlacementId());
                        // Each map whose placementId matches overwrites the previous values, so
                        // the last match wins. A map without a placementId key throws inside the
                        // try, which skips every later put, but the event is still sent.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)){
                                propertiesObject.put("today_imp_times", map.get("today_imp_times"));//已曝光次数
                                propertiesObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                        // Always sent as an empty string.
                        propertiesObject.put("total_imp_times", "");//累计已曝光次数

                        propertiesObject.put("source_id",adInfo.getNetworkFirmId());
                        propertiesObject.put("placement_id",adInfo.getNetworkPlacementId());
                        propertiesObject.put("mediation", "topon");
                        propertiesObject.put("mediation_id", placementId);
                        propertiesObject.put("stg_id", wf_id);
                        propertiesObject.put("cache_placement_ecpm",adInfo.getEcpm());
                        propertiesObject.put("crowd_pack_id", adInfo.getSegmentId());
                        // Example: the ad cached at time 1000 and the report returned at 4500, so
                        // take is 3500.
                        propertiesObject.put("take", System.currentTimeMillis() - time);

                        propertiesObject.put("unit_request_num", "1");
                        propertiesObject.put("ad_ecpm_number", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_actual", ecpm);
                        propertiesObject.put("ad_ecpm_estimate", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_platform", ecpm);
                        // Maps the format to a code: Native 2, RewardedVideo 1, Banner 4,
                        // Interstitial 3, Splash 0. ad_type and ad_pos_type always match, and any
                        // other format leaves all three keys out.
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            propertiesObject.put("ad_type", "2");

                            propertiesObject.put("ad_pos_type", "2");
                            propertiesObject.put("ad_pos_type_name", "原生信息流广告");

                        }else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            propertiesObject.put("ad_type", "1");

                            propertiesObject.put("ad_pos_type", "1");
                            propertiesObject.put("ad_pos_type_name", "激励视频");

                        }else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            propertiesObject.put("ad_type", "4");

                            propertiesObject.put("ad_pos_type", "4");
                            propertiesObject.put("ad_pos_type_name", "横幅广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            propertiesObject.put("ad_type", "3");

                            propertiesObject.put("ad_pos_type", "3");
                            propertiesObject.put("ad_pos_type_name", "插全屏广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            propertiesObject.put("ad_type", "0");

                            propertiesObject.put("ad_pos_type", "0");
                            propertiesObject.put("ad_pos_type_name", "开屏广告");

                        }

                        // priority is the ad source index and weight is the ecpm level, both taken
                        // from the SDK's adInfo.
                        propertiesObject.put("priority", adInfo.getAdsourceIndex());//广告优先级
                        propertiesObject.put("weight", adInfo.getEcpmLevel());
                        // result_code is a fixed "200", since this code runs only inside the
                        // report's success path.
                        propertiesObject.put("result_code", "200");
                        propertiesObject.put("result_info", "");
                        propertiesObject.put("impression_order", "");//广告填充顺序
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Sent after the try block, so a failed put still sends whatever properties
                    // were set before it.
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression",propertiesObject);
                    // Reset after the impression, so close, click and reward measure take from
                    // this point; a close report at 34500 after an impression at 4500 gives 30000.
                    time=System.currentTimeMillis();
                    // Uses mPlacementId and the shared static mediation value rather than the
                    // callback's placementId, with a fixed "1" as the third argument.
                    TrackingUtils.adShow(RiskControlAppInfo.mediation, mPlacementId,"1");
                }
            });

            // Fires right after the report request is issued, whether or not that request later
            // succeeds.
            adCallBack.onAdShow();
            Log.i("topon_rewardAd", "onRewardedVideoAdPlayStart: "+placementId+", " + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdPlayEnd(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo) {
            // Only logs; the caller gets no callback for play end.
            Log.i("topon_rewardAd", "onRewardedVideoAdPlayEnd: "+placementId+", " + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdPlayFailed(String placementId, AdError adError, ATAdInfo adInfo, APExtraInfo extraInfo) {
            // Only logs; a play failure after the show call reaches the caller as no callback at
            // all.
            Log.i("topon_rewardAd", "onRewardedVideoAdPlayFailed: "+placementId+", " + adError.getFullErrorInfo());
        }

        @Override
        public void onRewardedVideoAdClosed(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo) {

            // Builds the same properties as the impression event, minus ad_type_name, the
            // impression counts, cache_placement_ecpm and the result fields, and sends
            // Mustang_ad_close only when the report succeeds.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject adInfoJson = new JSONObject(adInfo.toString());
                        wf_id = adInfoJson.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject propertiesObject=new JSONObject();
                    try {
                        propertiesObject.put("adpos_id", placementId);//广告位id
                        propertiesObject.put("fill_adpos", placementId);
                        propertiesObject.put("adpos_name",adpos_name);           //广告位名称
                        propertiesObject.put("v_adpos_id",adInfo.getTopOnPlacementId());


                        propertiesObject.put("source_id",adInfo.getNetworkFirmId());
                        propertiesObject.put("placement_id",adInfo.getNetworkPlacementId());
                        propertiesObject.put("mediation", "topon");
                        propertiesObject.put("mediation_id", placementId);
                        propertiesObject.put("stg_id", wf_id);
                        propertiesObject.put("crowd_pack_id", adInfo.getSegmentId());
                        // Measured from the last impression reset, or from load success if the
                        // impression report never succeeded.
                        propertiesObject.put("take", System.currentTimeMillis() - time);

                        propertiesObject.put("unit_request_num", "1");
                        propertiesObject.put("ad_ecpm_number", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_actual", ecpm);
                        propertiesObject.put("ad_ecpm_estimate", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_platform", ecpm);
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            propertiesObject.put("ad_type", "2");

                            propertiesObject.put("ad_pos_type", "2");
                            propertiesObject.put("ad_pos_type_name", "原生信息流广告");

                        }else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            propertiesObject.put("ad_type", "1");

                            propertiesObject.put("ad_pos_type", "1");
                            propertiesObject.put("ad_pos_type_name", "激励视频");

                        }else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            propertiesObject.put("ad_type", "4");

                            propertiesObject.put("ad_pos_type", "4");
                            propertiesObject.put("ad_pos_type_name", "横幅广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            propertiesObject.put("ad_type", "3");

                            propertiesObject.put("ad_pos_type", "3");
                            propertiesObject.put("ad_pos_type_name", "插全屏广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            propertiesObject.put("ad_type", "0");

                            propertiesObject.put("ad_pos_type", "0");
                            propertiesObject.put("ad_pos_type_name", "开屏广告");

                        }
                        propertiesObject.put("priority", adInfo.getAdsourceIndex());//广告优先级
                        propertiesObject.put("weight", adInfo.getEcpmLevel());

                        // The last matching map wins, as in the impression event, but only
                        // req_session_id is copied here.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)){
                                propertiesObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close",propertiesObject);
                }
            });
            // The caller learns of the dismissal at once, before any close event is tracked.
            adCallBack.onAdDismiss();
            Log.i("topon_rewardAd", "onRewardedVideoAdClosed: "+placementId+", " + adInfo.toString());
        }

        @Override
        public void onRewardedVideoAdPlayClicked(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo) {
            // Sends Mustang_ad_click and then TrackingUtils.adClick only when the report succeeds,
            // so both are skipped together when the request fails.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject adInfoJson = new JSONObject(adInfo.toString());
                        wf_id = adInfoJson.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject propertiesObject=new JSONObject();
                    try {
                        propertiesObject.put("adpos_id", placementId);//广告位id
                        propertiesObject.put("fill_adpos", placementId);
                        propertiesObject.put("adpos_name",adpos_name);           //广告位名称
                        propertiesObject.put("v_adpos_id",adInfo.getTopOnPlacementId());


                        propertiesObject.put("source_id",adInfo.getNetworkFirmId());
                        propertiesObject.put("placement_id",adInfo.getNetworkPlacementId());
                        propertiesObject.put("mediation", "topon");
                        propertiesObject.put("mediation_id", placementId);
                        propertiesObject.put("stg_id", wf_id);
                        propertiesObject.put("crowd_pack_id", adInfo.getSegmentId());
                        propertiesObject.put("take", System.currentTimeMillis() - time);

                        propertiesObject.put("unit_request_num", "1");
                        propertiesObject.put("ad_ecpm_number", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_actual", ecpm);
                        propertiesObject.put("ad_ecpm_estimate", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_platform", ecpm);
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            propertiesObject.put("ad_type", "2");

                            propertiesObject.put("ad_pos_type", "2");
                            propertiesObject.put("ad_pos_type_name", "原生信息流广告");

                        }else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            propertiesObject.put("ad_type", "1");

                            propertiesObject.put("ad_pos_type", "1");
                            propertiesObject.put("ad_pos_type_name", "激励视频");

                        }else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            propertiesObject.put("ad_type", "4");

                            propertiesObject.put("ad_pos_type", "4");
                            propertiesObject.put("ad_pos_type_name", "横幅广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            propertiesObject.put("ad_type", "3");

                            propertiesObject.put("ad_pos_type", "3");
                            propertiesObject.put("ad_pos_type_name", "插全屏广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            propertiesObject.put("ad_type", "0");

                            propertiesObject.put("ad_pos_type", "0");
                            propertiesObject.put("ad_pos_type_name", "开屏广告");

                        }
                        propertiesObject.put("priority", adInfo.getAdsourceIndex());//广告优先级
                        propertiesObject.put("weight", adInfo.getEcpmLevel());

                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)){
                                propertiesObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click",propertiesObject);
                    // Uses mPlacementId and the shared mediation value, as adShow does for
                    // impressions.
                    TrackingUtils.adClick(RiskControlAppInfo.mediation,mPlacementId);
                }
            });

            // Reported to the caller at once, independent of the click report.
            adCallBack.onAdClicked();
            Log.i("topon_rewardAd", "onRewardedVideoAdPlayClicked: "+placementId+", " + adInfo.toString());
        }

        @Override
        public void onReward(String placementId, ATAdInfo adInfo, APExtraInfo extraInfo) {
            // Sends Mustang_ad_rewarded with the same property set as the close and click events,
            // again only on a successful report.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject adInfoJson = new JSONObject(adInfo.toString());
                        wf_id = adInfoJson.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject propertiesObject=new JSONObject();
                    try {
                        propertiesObject.put("adpos_id", placementId);//广告位id
                        propertiesObject.put("fill_adpos", placementId);
                        propertiesObject.put("adpos_name",adpos_name);           //广告位名称
                        propertiesObject.put("v_adpos_id",adInfo.getTopOnPlacementId());


                        propertiesObject.put("source_id",adInfo.getNetworkFirmId());
                        propertiesObject.put("placement_id",adInfo.getNetworkPlacementId());
                        propertiesObject.put("mediation", "topon");
                        propertiesObject.put("mediation_id", placementId);
                        propertiesObject.put("stg_id", wf_id);
                        propertiesObject.put("crowd_pack_id", adInfo.getSegmentId());
                        propertiesObject.put("take", System.currentTimeMillis() - time);

                        propertiesObject.put("unit_request_num", "1");
                        propertiesObject.put("ad_ecpm_number", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_actual", ecpm);
                        propertiesObject.put("ad_ecpm_estimate", adInfo.getEcpm());
                        propertiesObject.put("ad_ecpm_platform", ecpm);
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            propertiesObject.put("ad_type", "2");

                            propertiesObject.put("ad_pos_type", "2");
                            propertiesObject.put("ad_pos_type_name", "原生信息流广告");

                        }else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            propertiesObject.put("ad_type", "1");

                            propertiesObject.put("ad_pos_type", "1");
                            propertiesObject.put("ad_pos_type_name", "激励视频");

                        }else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            propertiesObject.put("ad_type", "4");

                            propertiesObject.put("ad_pos_type", "4");
                            propertiesObject.put("ad_pos_type_name", "横幅广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            propertiesObject.put("ad_type", "3");

                            propertiesObject.put("ad_pos_type", "3");
                            propertiesObject.put("ad_pos_type_name", "插全屏广告");

                        }else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            propertiesObject.put("ad_type", "0");

                            propertiesObject.put("ad_pos_type", "0");
                            propertiesObject.put("ad_pos_type_name", "开屏广告");

                        }
                        propertiesObject.put("priority", adInfo.getAdsourceIndex());//广告优先级
                        propertiesObject.put("weight", adInfo.getEcpmLevel());

                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)){
                                propertiesObject.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_rewarded",propertiesObject);
                }
            });
            // The reward reaches the caller immediately, even if the reward report fails.
            adCallBack.onRewardVerify();
            Log.i("topon_rewardAd", "onReward: "+placementId+", " + adInfo.toString());
        }
    };

    /**
     * Asks the SDK on each call instead of caching the answer, and logs the status.
     */
    private boolean isAdReady() {
        boolean isReady = APAdManager.getInstance().isAdReadyForRewardVideo(mPlacementId);
        Log.i("topon_rewardAd", "video ad ready status:" + isReady);
        return isReady;
    }

    public void showAd() {
        // The risk check runs again at show time, so an ad loaded under a passing check can still
        // be refused here.
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isSuccess) {
                if (isSuccess){
                    // The scenario is entered before the ready check, so it happens even when no
                    // ad is then shown.
                    APAdManager.getInstance().entryAdScenarioForRewardVideo(mPlacementId);
                    // When the ad is not ready, nothing is shown and onAdShowFail is reported.
                    if (isAdReady()) {
                        APAdManager.getInstance().showRewardVideo(activity, mPlacementId, apEventListener);
                    }else {
                        adCallBack.onAdShowFail();
                    }
                }else {
                    adCallBack.onAdShowFail();
                }
            }

            // A failed risk-check request is treated the same as a refusal.
            @Override
            public void onFailure(String msg) {
                adCallBack.onAdShowFail();
            }
        });
    }
}
