/*
 * Wraps loading and showing one interstitial placement through APAdManager, with each step gated
 * by a permission answer from HGRiskControlSystemCenter.adsControl. loadAd and showAd each ask
 * adsControl first. A load answers through apAdLoadListener and a show through apEventListener,
 * and both end by calling the matching AdCallBack method. On show, click and close, the listener
 * first asks ApiRequest.topOnReport for an eCPM. In its success callback it builds a JSON event
 * from ATAdInfo, the names parsed in the constructor and AdInfo.placementIdInfo, then sends it
 * with SSTrack. The time field is shared by these callbacks: load success and each impression
 * report reset it, and every report's take is the milliseconds elapsed since then.
 */
package com.example.topon.interstitialAd;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APAdManager;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.api.APSDK;
import com.anythink.publish.interstitial.api.APInterstitialListener;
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

public class InterstitialAdManager {

    Activity activity;
    /**
     * Placement id used for every load, readiness check, scenario entry and show call, and passed
     * to TrackingUtils. The listener callbacks instead use the placementId the SDK hands them.
     */
    String mPlacementId;
    AdCallBack adCallBack;
    /**
     * These three stay null when the constructor's JSON lacks a key or fails to parse. adpos_name
     * goes into impression, click and close reports, while ad_type_name goes only into
     * impressions.
     */
    private String ad_scenes_name;
    private String adpos_name;
    private String ad_type_name;


    /**
     * Reads the three names from an already parsed config. getString throws on a missing key, so
     * reading stops at the first absent one: with only ad_scenes_name present, adpos_name and
     * ad_type_name stay null. A null config also lands in the catch and leaves all three null.
     */
    public InterstitialAdManager(String placementId, JSONObject ecpm_priority_config, Activity activity, AdCallBack adCallBack) {
        mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        try {
            this.ad_scenes_name = ecpm_priority_config.getString("ad_scenes_name");
            this.adpos_name = ecpm_priority_config.getString("adpos_name");
            this.ad_type_name = ecpm_priority_config.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the JSONObject constructor, but it parses the string first. Malformed text leaves
     * all three names null, while placement, activity and callback are still set because they are
     * assigned before the try.
     */
    public InterstitialAdManager(String placementId, String ecpm_priority_config, Activity activity, AdCallBack adCallBack) {
        mPlacementId = placementId;
        this.activity = activity;
        this.adCallBack = adCallBack;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(ecpm_priority_config);
            this.ad_scenes_name = jsonObject.getString("ad_scenes_name");
            this.adpos_name = jsonObject.getString("adpos_name");
            this.ad_type_name = jsonObject.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 请求 Interstitial 广告相关方法
     */
    public void loadAd() {
        // The load is attempted only once TopOn is initialised. Otherwise a toast is shown and
        // adCallBack is told the load failed.
        if (ToponManager.getToponIsInit()) {
            //判断广告权限
            HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
                @Override
                public void onSuccess(boolean isOpenAD) {
                    // A false answer from adsControl ends the load as a failure without contacting
                    // the ad SDK.
                    if (isOpenAD) {
                        // The same empty map is registered both as the global interstitial extra
                        // and for this placement before loadInterstitial starts the request.
                        HashMap<String, Object> localMap = new HashMap<>(); //可选参数，各广告平台SDK接入时所需的扩展参数，具体参数名字查看各 SDK 接入文档
                        APSDK.setLocalExtraForInterstitial(localMap); //interstitial 广告初始化参数传递
                        APSDK.setLocalExtraForPlacementId(mPlacementId, localMap); //interstitial PlacementId 广告初始化参数传递
                        // The result arrives in apAdLoadListener, which sets time on success and
                        // tracks failures with fill_count 0.
                        APAdManager.getInstance().loadInterstitial(activity, mPlacementId, apAdLoadListener);
                    } else {
                        adCallBack.onAdLoadFail();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A failed permission query is treated the same as a denied one, so the caller
                    // sees onAdLoadFail.
                    adCallBack.onAdLoadFail();
                }
            });
        } else {
            // Toast.makeText needs a thread with a Looper, so loadAd should run on the UI thread
            // whenever TopOn may not be initialised.
            Toast.makeText(activity, "topon未初始化，无法拉取广告", Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
        }
    }


    /**
     * Interstitial开始请求广告加载监听（APAdLoadListener）
     */
    private APAdLoadListener apAdLoadListener = new APAdLoadListener() {
        @Override
        public void onAdLoadSuccess(String placementId, APExtraInfo extraInfo) {
            // Marks the start of the interval reported as take in the next impression report.
            time = System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();
            Log.i("topon_interstitialAd", "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFail(String placementId, AdError error) {
            // A failed load is tracked as a unit request with fill_count "0", and the SDK's
            // placementId, not mPlacementId, goes in as adpos_id. onAdLoadFail is still called if
            // building the JSON throws, because the catch only prints.
            JSONObject adpos_results = new JSONObject();
            try {
                adpos_results.put("adpos_id", placementId);
                adpos_results.put("fill_count", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", adpos_results);
            adCallBack.onAdLoadFail();
            Log.i("topon_interstitialAd", "onAdLoadFail: " + error.getFullErrorInfo());
        }
    };

    /**
     * Interstitial开始展示广告事件监听（APInterstitialListener）
     */
    private APInterstitialListener apEventListener = new APInterstitialListener() {
        @Override
        /**
         * 广告展示回调
         */
        public void onInterstitialAdShow(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {

            //设置预估广告填充分组
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(atAdInfo.getEcpm());
            // Together with ad_ecpm_estimate just above, these static RiskControlAppInfo fields
            // hold the last shown ad's values and are overwritten by each show.
            RiskControlAppInfo.placement_id = placementId;
            // Sent at once, before and apart from the topOnReport request below.
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_InterstitialFull);
            JSONObject interstitial = new JSONObject();
            try {
                interstitial.put("interstitial_total", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Adds 1 to the cumulative interstitial_total for every show, whatever the report
            // below returns.
            HGRiskControlSystemCenter.getInstance().SSUserCumulative(interstitial);
            // The detailed event is built only in onSuccess. If topOnReport does not succeed, this
            // show gets no impression SSTrack call, no first/last ad time update and no
            // TrackingUtils.adShow, and time is not reset.
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    // realEcpm comes from the report response and is sent as both ad_ecpm_actual
                    // and ad_ecpm_platform. The SDK's getEcpm() is sent as ad_ecpm_number and
                    // ad_ecpm_estimate.
                    String realEcpm = data.getEcpm();
                    String stg_id = "";
                    JSONObject adObject = null;

                    try {
                        // atAdInfo.toString() is parsed as JSON to read wf_id. If it is not valid
                        // JSON or lacks that key, stg_id stays the empty string.
                        adObject = new JSONObject(atAdInfo.toString());
                        stg_id = adObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    //用户属性首次广告时间更新
                    JSONObject adpos_first = new JSONObject();
                    try {
                        // first_ad and last_ad each take their own currentTimeMillis reading, so
                        // they may differ slightly. first_ad goes through SSUserSetOne and last_ad
                        // through SSUserUpdate.
                        adpos_first.put("first_ad", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(adpos_first);
                    //用户属性末次广告时间更新
                    JSONObject adpos_last = new JSONObject();
                    try {
                        adpos_last.put("last_ad", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(adpos_last);

                    // Refreshes user attributes and only then sends ad_total and total_points as
                    // read from RiskControlAppInfo at callback time. Only the success callback is
                    // handled here, so nothing is sent from this block otherwise.
                    HGRiskControlSystemCenter.getInstance().getUserAttribute(activity, new GetUserAttributeCallBack() {
                        @Override
                        public void onGetUserAttributeSuccess() {
                            //用户累加属性更新
                            JSONObject interstitial = new JSONObject();
                            try {
                                // This interstitial is a new local object, separate from the one
                                // sent earlier with interstitial_total.
                                interstitial.put("ad_total", RiskControlAppInfo.ad_total);
                                interstitial.put("total_points", RiskControlAppInfo.total_points);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(interstitial);
                        }
                    });
                    // The impression event is assembled in one try. A throw from any put or getter
                    // stops filling the remaining keys, but SSTrack still sends whatever was
                    // added.
                    JSONObject adpos_results = new JSONObject();
                    try {
                        adpos_results.put("adpos_id", placementId);
                        adpos_results.put("fill_adpos", placementId);
                        adpos_results.put("adpos_name", adpos_name);
                        adpos_results.put("ad_type_name", ad_type_name);
                        adpos_results.put("v_adpos_id", atAdInfo.getTopOnPlacementId());
                        // Looks up this placement in AdInfo.placementIdInfo. Every matching entry
                        // overwrites today_imp_times and req_session_id, so the last match wins;
                        // with no match both keys are absent.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                adpos_results.put("today_imp_times", map.get("today_imp_times"));
                                adpos_results.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                        adpos_results.put("total_imp_times", "");
                        adpos_results.put("source_id", atAdInfo.getNetworkFirmId());
                        adpos_results.put("placement_id", atAdInfo.getNetworkPlacementId());
                        adpos_results.put("mediation", "topon");
                        adpos_results.put("mediation_id", placementId);
                        adpos_results.put("stg_id", stg_id);
                        adpos_results.put("cache_placement_ecpm", atAdInfo.getEcpm());
                        adpos_results.put("crowd_pack_id", atAdInfo.getSegmentId());
                        // take is the milliseconds since time was last set. Example: load success
                        // at 10000 and this callback at 13500 give take 3500. If no load success
                        // has run on this instance, time is 0 and take is the full epoch
                        // millisecond value.
                        adpos_results.put("take", System.currentTimeMillis() - time);
                        adpos_results.put("unit_request_num", "1");
                        adpos_results.put("ad_ecpm_number", atAdInfo.getEcpm());
                        adpos_results.put("ad_ecpm_actual", realEcpm);
                        adpos_results.put("ad_ecpm_estimate", atAdInfo.getEcpm());
                        adpos_results.put("ad_ecpm_platform", realEcpm);
                        //获取topon广告形式，并区分类型
                        if (atAdInfo.getTopOnAdFormat().equals("Native")) {
                            adpos_results.put("ad_type", "2");
                            adpos_results.put("ad_pos_type", "2");
                            adpos_results.put("ad_pos_type_name", "原生信息流广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            adpos_results.put("ad_type", "1");
                            adpos_results.put("ad_pos_type", "1");
                            adpos_results.put("ad_pos_type_name", "激励视频");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Banner")) {
                            adpos_results.put("ad_type", "4");
                            adpos_results.put("ad_pos_type", "4");
                            adpos_results.put("ad_pos_type_name", "横幅广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Interstitial")) {
                            adpos_results.put("ad_type", "3");
                            adpos_results.put("ad_pos_type", "3");
                            adpos_results.put("ad_pos_type_name", "插全屏广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Splash")) {
                            adpos_results.put("ad_type", "0");
                            adpos_results.put("ad_pos_type", "0");
                            adpos_results.put("ad_pos_type_name", "开屏广告");
                        }
                        adpos_results.put("priority", atAdInfo.getAdsourceIndex());
                        adpos_results.put("weight", atAdInfo.getEcpmLevel());
                        // result_code is always "200" here, since this block runs only inside the
                        // report's onSuccess.
                        adpos_results.put("result_code", "200");
                        adpos_results.put("result_info", "");
                        adpos_results.put("impression_order", ""); //广告展现顺序
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", adpos_results);
                    // Resets the interval so that take in a later click or close measures from
                    // this impression report. Example: impression report at 13500 and click report
                    // at 15000 give a click take of 1500.
                    time = System.currentTimeMillis();
                    //第二个参数为广告位id，第三个参数为广告展示次数
                    TrackingUtils.adShow(RiskControlAppInfo.mediation, mPlacementId, "1");
                }
            });

            // Called directly in the SDK callback, not inside onSuccess, so the caller learns of
            // the show whether or not topOnReport succeeds.
            adCallBack.onAdShow();
            Log.i("topon_interstitialAd", "onInterstitialAdShow: " + placementId + ", " + atAdInfo.toString());

        }

        @Override
        /**
         * 广告点击回调
         */
        public void onInterstitialAdClicked(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {
            // Clicks follow the impression pattern: the event is built and TrackingUtils.adClick
            // is called only on topOnReport success. The event omits ad_type_name,
            // today_imp_times, cache_placement_ecpm and the fixed result fields. time is not reset
            // here, so take keeps counting from the impression report.
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String realEcpm = data.getEcpm();
                    JSONObject stgIdObject = null;
                    String stg_id = "";
                    try {
                        stgIdObject = new JSONObject(atAdInfo.toString());
                        stg_id = stgIdObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject adpos_results = new JSONObject();
                    try {
                        adpos_results.put("adpos_id", placementId);
                        adpos_results.put("fill_adpos", placementId);
                        adpos_results.put("adpos_name", adpos_name);
                        adpos_results.put("v_adpos_id", atAdInfo.getTopOnPlacementId());
                        adpos_results.put("source_id", atAdInfo.getNetworkFirmId());
                        adpos_results.put("placement_id", atAdInfo.getNetworkPlacementId());
                        adpos_results.put("mediation", "topon");
                        adpos_results.put("mediation_id", placementId);
                        adpos_results.put("stg_id", stg_id);
                        adpos_results.put("crowd_pack_id", atAdInfo.getSegmentId());
                        adpos_results.put("take", System.currentTimeMillis() - time);
                        adpos_results.put("unit_request_num", "1");
                        adpos_results.put("ad_ecpm_number", atAdInfo.getEcpm());
                        adpos_results.put("ad_ecpm_actual", realEcpm);
                        adpos_results.put("ad_ecpm_estimate", atAdInfo.getEcpm());
                        adpos_results.put("ad_ecpm_platform", realEcpm);

                        //获取topon广告形式，并区分类型
                        if (atAdInfo.getTopOnAdFormat().equals("Native")) {
                            adpos_results.put("ad_type", "2");
                            adpos_results.put("ad_pos_type", "2");
                            adpos_results.put("ad_pos_type_name", "原生信息流广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            adpos_results.put("ad_type", "1");
                            adpos_results.put("ad_pos_type", "1");
                            adpos_results.put("ad_pos_type_name", "激励视频");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Banner")) {
                            adpos_results.put("ad_type", "4");
                            adpos_results.put("ad_pos_type", "4");
                            adpos_results.put("ad_pos_type_name", "横幅广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Interstitial")) {
                            adpos_results.put("ad_type", "3");
                            adpos_results.put("ad_pos_type", "3");
                            adpos_results.put("ad_pos_type_name", "插全屏广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Splash")) {
                            adpos_results.put("ad_type", "0");
                            adpos_results.put("ad_pos_type", "0");
                            adpos_results.put("ad_pos_type_name", "开屏广告");
                        }
                        adpos_results.put("priority", atAdInfo.getAdsourceIndex());
                        adpos_results.put("weight", atAdInfo.getEcpmLevel());
                        // Here req_session_id is looked up after the format fields, with the same
                        // last-match-wins rule as in the impression report.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                adpos_results.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", adpos_results);
                    //第二个参数为广告位id
                    TrackingUtils.adClick(RiskControlAppInfo.mediation, mPlacementId);
                }
            });

            // As with onAdShow, the caller is told of the click without depending on the report's
            // outcome.
            adCallBack.onAdClicked();
            Log.i("topon_interstitialAd", "onInterstitialAdClicked: " + placementId + ", " + atAdInfo.toString());
        }

        @Override
        /**
         * 广告关闭回调
         */
        public void onInterstitialAdClose(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {
            // Close builds the same fields as a click and sends them with SSTrack. It makes no
            // TrackingUtils call and leaves time unchanged.
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String realEcpm = data.getEcpm();
                    JSONObject stgIdObject = null;
                    String stg_id = "";
                    try {
                        stgIdObject = new JSONObject(atAdInfo.toString());
                        stg_id = stgIdObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject adpos_results = new JSONObject();
                    try {
                        adpos_results.put("adpos_id", placementId);
                        adpos_results.put("fill_adpos", placementId);
                        adpos_results.put("adpos_name", adpos_name);
                        adpos_results.put("v_adpos_id", atAdInfo.getTopOnPlacementId());
                        adpos_results.put("source_id", atAdInfo.getNetworkFirmId());
                        adpos_results.put("placement_id", atAdInfo.getNetworkPlacementId());
                        adpos_results.put("mediation", "topon");
                        adpos_results.put("mediation_id", placementId);
                        adpos_results.put("stg_id", stg_id);
                        adpos_results.put("crowd_pack_id", atAdInfo.getSegmentId());
                        adpos_results.put("take", System.currentTimeMillis() - time);
                        adpos_results.put("unit_request_num", "1");
                        adpos_results.put("ad_ecpm_number", atAdInfo.getEcpm());
                        adpos_results.put("ad_ecpm_actual", realEcpm);
                        adpos_results.put("ad_ecpm_estimate", atAdInfo.getEcpm());
                        adpos_results.put("ad_ecpm_platform", realEcpm);

                        //获取topon广告形式，并区分类型
                        if (atAdInfo.getTopOnAdFormat().equals("Native")) {
                            adpos_results.put("ad_type", "2");
                            adpos_results.put("ad_pos_type", "2");
                            adpos_results.put("ad_pos_type_name", "原生信息流广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            adpos_results.put("ad_type", "1");
                            adpos_results.put("ad_pos_type", "1");
                            adpos_results.put("ad_pos_type_name", "激励视频");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Banner")) {
                            adpos_results.put("ad_type", "4");
                            adpos_results.put("ad_pos_type", "4");
                            adpos_results.put("ad_pos_type_name", "横幅广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Interstitial")) {
                            adpos_results.put("ad_type", "3");
                            adpos_results.put("ad_pos_type", "3");
                            adpos_results.put("ad_pos_type_name", "插全屏广告");
                        } else if (atAdInfo.getTopOnAdFormat().equals("Splash")) {
                            adpos_results.put("ad_type", "0");
                            adpos_results.put("ad_pos_type", "0");
                            adpos_results.put("ad_pos_type_name", "开屏广告");
                        }
                        adpos_results.put("priority", atAdInfo.getAdsourceIndex());
                        adpos_results.put("weight", atAdInfo.getEcpmLevel());
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                adpos_results.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", adpos_results);
                }
            });

            // onAdDismiss fires in this callback regardless of the report's outcome.
            adCallBack.onAdDismiss();
            Log.i("topon_interstitialAd", "onInterstitialAdClose: " + placementId + ", " + atAdInfo.toString());
        }

        // Video start, end and error only log; they reach neither adCallBack nor any report.
        @Override
        public void onInterstitialAdVideoStart(String placementId, ATAdInfo atAdInfo, APExtraInfo apExtraInfo) {
            Log.i("topon_interstitialAd", "onInterstitialAdVideoStart: " + placementId + ", " + atAdInfo.toString());

        }

        @Override
        public void onInterstitialAdVideoEnd(String placementId, ATAdInfo atAdInfo, APExtraInfo apExtraInfo) {
            Log.i("topon_interstitialAd", "onInterstitialAdVideoEnd: " + placementId + ", " + atAdInfo.toString());
        }

        @Override
        public void onInterstitialAdVideoError(String placementId, AdError adError, APExtraInfo apExtraInfo) {
            Log.i("topon_interstitialAd", "onInterstitialAdVideoError: " + placementId + ", " + adError.getFullErrorInfo());
        }
    };

    /**
     * 判断 Interstitial 广告是否已经准备好出广告，若调用isAdReady返回false，必须等待onAdLoadSuccess回调之后才可调用show接口进行展示。
     */
    private boolean isAdReady() {
        // Queried fresh on each showAd; the result is logged and returned unchanged.
        boolean isReady = APAdManager.getInstance().isAdReadyForInterstitial(mPlacementId);
        Log.i("topon_interstitialAd", "interstitial ad ready status:" + isReady);
        return isReady;
    }

    //最近一次加载成功或展示上报的时间戳，用于计算 take
    long time;

    /**
     * 展示 Interstitial 广告
     */
    public void showAd() {
        //判断广告权限
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isOpenAD) {
                // showAd repeats the adsControl check, so its answer can differ from the one given
                // at load time. A denied check, a failed check or an ad that is not ready all end
                // in onAdShowFail, and no listener events follow.
                if (isOpenAD) {
                    //记录广告位进入信息
                    APAdManager.getInstance().entryAdScenarioForInterstitial(mPlacementId);
                    //若广告已经准备好，开始展示广告。若广告未准备好，则报告展示失败。
                    if (isAdReady()) {
                        // The same apEventListener object serves every display from this manager,
                        // so all of them share the time field and the parsed names.
                        APAdManager.getInstance().showInterstitial(activity, mPlacementId, apEventListener);
                    } else {
                        adCallBack.onAdShowFail();
                    }
                } else {
                    adCallBack.onAdShowFail();
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed permission query also reports a show failure, and the ad scenario is
                // not entered.
                adCallBack.onAdShowFail();
            }
        });
    }

}
