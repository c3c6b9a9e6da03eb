/*
 * Runs TopOn's splash ad flow for one placement and passes each outcome to the caller's
 * AdCallBack. Both loading and showing first wait on an asynchronous risk-control check, and only
 * a true result reaches the SDK. The expected order is loadAd, then showAd, and showAd checks
 * readiness itself. The shared `time` field is stamped at load start, at load success and after
 * each impression report, so analytics events can carry an elapsed "take" value. Show, click and
 * dismiss each send a report request, build their tracking event inside its success callback, and
 * notify AdCallBack right away.
 */
package com.example.topon.splashAd;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdManager;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.api.APSDK;
import com.anythink.publish.splash.api.APSplashAdLoadListener;
import com.anythink.publish.splash.api.APSplashEventListener;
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

public class SplashAdManager {
    /**
     * Host activity used for the toast, screen metrics, the SDK load and show calls, server
     * reports and the user-attribute fetch, so it should be the activity that hosts the splash.
     */
    Activity activity;
    String mPlacementId;
    AdCallBack adCallBack;

    String default_config = "{\"unit_id\":2307937,\"ad_type\":4,\"nw_firm_id\":28,\"adapter_class\":\"com.anythink.network.ks.KSATSplashAdapter\",\"content\":\"{\\\"account_id\\\":\\\"YOUR_ACCOUNT_ID\\\",\\\"position_id\\\":\\\"YOUR_POSITION_ID\\\",\\\"zoomoutad_sw\\\":\\\"1\\\",\\\"app_id\\\":\\\"YOUR_APP_ID\\\",\\\"app_name\\\":\\\"归途\\\"}\"}";
    /**
     * Either constructor fills these three names from the ad config. The impression event sends
     * adpos_name and ad_type_name, and the click and close events send adpos_name; ad_scenes_name
     * is only stored.
     */
    private String adpos_name;
    private String ad_type_name;
    private String ad_scenes_name;

    /**
     * Parses adConfig as JSON text and catches any parse failure or missing key, so the
     * constructor never throws. Fields read after the failing key stay null: a config without
     * "adpos_name" sets ad_scenes_name but leaves adpos_name and ad_type_name null.
     */
    public SplashAdManager(String mPlacementId, String adConfig, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;

        try {
            JSONObject jsonObject = new JSONObject(adConfig);
            ad_scenes_name = jsonObject.getString("ad_scenes_name");
            adpos_name = jsonObject.getString("adpos_name");
            ad_type_name = jsonObject.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same three keys from an already parsed object. A null mediationConfigInfo ends in
     * the catch as a NullPointerException, which leaves all three names null.
     */
    public SplashAdManager(String mPlacementId,JSONObject mediationConfigInfo, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;

        try {
            ad_scenes_name = mediationConfigInfo.getString("ad_scenes_name");
            adpos_name = mediationConfigInfo.getString("adpos_name");
            ad_type_name = mediationConfigInfo.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载广告
     */
    public void loadAd(String fallbackConfig) {
        // If TopOn is not initialized, the user sees a toast and adCallBack is told the load failed.
        if (!ToponManager.getToponIsInit()) {
            Toast.makeText(activity, "topon未初始化，无法拉取广告", Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }

        // Only a true result from risk control starts the SDK load. A false result or a failure
        // both call onAdLoadFail without calling the SDK.
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (result) {
                    // Marks the request start. onAdLoadSuccess overwrites it, so it only matters
                    // if another event reads `time` before the load succeeds.
                    time = System.currentTimeMillis();

                    Map<String, Object> localMap = new HashMap<String, Object>();
                    // Screen size in pixels is passed to the SDK as the splash size extras under
                    // the key_width and key_height keys.
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    int height = activity.getResources().getDisplayMetrics().heightPixels;
                    localMap.put("key_width", width);//KEY_WIDTH
                    localMap.put("key_height", height);//KEY_HEIGHT
                    localMap.put("fetch_timeout", 5000);//传入超时时间扩时
                    // The default_config entry written here is replaced on the next line by
                    // fallbackConfig, because a HashMap keeps only the last value put under a key,
                    // so default_config never reaches the SDK from this method.
                    localMap.put("default_config", default_config);//兜底广告

                    // Whatever the caller passes ends up as the only default_config entry,
                    // including null, since HashMap accepts null values.
                    localMap.put("default_config", fallbackConfig);//兜底广告

                    // The same map is registered both for splash in general and for this placement
                    // id before the load starts.
                    APSDK.setLocalExtraForSplash(localMap);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, localMap);

                    // Results of this load arrive on apAdLoadListener, declared below.
                    APAdManager.getInstance().loadSplash(activity, mPlacementId, apAdLoadListener);
                } else {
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
     * Only queries and logs the SDK's ready state for the placement; it never triggers a load.
     */
    private boolean isAdReady(String placementId) {
        boolean isReady = APAdManager.getInstance().isAdReadyForSplash(placementId);
        Log.i("topon_splashAd", "splash ad ready status:" + isReady);
        return isReady;
    }

    //广告展示前校验，注意展示前判断:isReady
    public void showAd(ViewGroup viewGroup) {
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean result) {
                if (result) {
                    // The ad scenario is entered before readiness is checked, so it is recorded
                    // even when the show then fails as not ready.
                    APAdManager.getInstance().entryAdScenarioForSplash(mPlacementId);
                    // When the ad is not ready, nothing is shown and adCallBack gets onAdShowFail,
                    // as for a false or failed risk check.
                    if (isAdReady(mPlacementId)) {
                        // Show, click and dismiss events for this show go to apEventListener.
                        APAdManager.getInstance().showSplash(activity, mPlacementId, viewGroup, apEventListener);
                    } else {
                        adCallBack.onAdShowFail();
                    }
                } else {
                    adCallBack.onAdShowFail();
                }
            }

            @Override
            public void onFailure(String msg) {
                adCallBack.onAdShowFail();
            }
        });

    }

    //开屏广告加载回调
    private APSplashAdLoadListener apAdLoadListener = new APSplashAdLoadListener() {
        // Each SDK load callback is mapped to one AdCallBack method; only the failure path also
        // sends a tracking event.
        @Override
        public void onAdLoadTimeout(String placementId) {
            adCallBack.onAdLoadTimeout();
            Log.i("topon_splashAd", "onAdTimeout---------");
        }

        @Override
        public void onAdLoadSuccess(String placementId, boolean direct, APExtraInfo condition) {

            // Resets the timestamp so the impression event's "take" measures from load success to
            // the impression report.
            time = System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();


            Log.i("topon_splashAd", "onAdLoadSuccess---------" + "direct:" + direct);
        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {

            // Reports the unfilled request with fill_count "0" before the caller hears of the
            // failure.
            JSONObject report_properties = new JSONObject();
            try {
                report_properties.put("adpos_id", placementId);
                report_properties.put("fill_count", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent even if building the properties threw, in which case the object may be missing
            // keys.
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", report_properties);

            adCallBack.onAdLoadFail();
            Log.i("topon_splashAd", "onAdLoadFail---------:" + adError.getFullErrorInfo());
        }
    };

    /**
     * Milliseconds timestamp shared by both listeners. Example: load success at 10000 and
     * impression report at 12500 give take 2500. The impression report then resets it, so a click
     * reported at 15000 gives take 2500, not 5000.
     */
    long time = 0;
    private APSplashEventListener apEventListener = new APSplashEventListener() {

        @Override
        public void onAdShow(final String placementId, final ATAdInfo adInfo, APExtraInfo condition) {
            // Static fields on RiskControlAppInfo are overwritten on every show, so they hold the
            // last shown ad's estimated eCPM and placement when the server report runs.
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(adInfo.getEcpm());
            RiskControlAppInfo.placement_id = placementId;
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_Splash);

            JSONObject report_properties = new JSONObject();
            try {
                // One splash shown is passed to SSUserCumulative under openscreen_total each time
                // this callback fires.
                report_properties.put("openscreen_total", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSUserCumulative(report_properties);

            // Everything inside onSuccess, including the impression event and the first/last ad
            // timestamps, depends on this report request succeeding. adCallBack.onAdShow below
            // runs without waiting for it.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    // Server eCPM for the ad source, sent as ad_ecpm_actual and ad_ecpm_platform;
                    // the SDK's own eCPM fills the estimate fields.
                    final String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        // wf_id is taken by parsing adInfo.toString() as JSON. If that text is not
                        // JSON or lacks "wf_id", it stays "" and stg_id is sent empty.
                        JSONObject jsonObject = new JSONObject(adInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject firstAdProperties = new JSONObject();
                    try {

                        // first_ad and last_ad each take their own current-time reading.
                        // SSUserSetOne receives the first and SSUserUpdate the second.
                        firstAdProperties.put("first_ad", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(firstAdProperties);

                    JSONObject lastAdProperties = new JSONObject();
                    try {

                        lastAdProperties.put("last_ad", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(lastAdProperties);


                    // After the user attributes are fetched, reports the static ad_total and
                    // total_points values as they stand at that moment.
                    HGRiskControlSystemCenter.getInstance().getUserAttribute(activity, new GetUserAttributeCallBack() {
                        @Override
                        public void onGetUserAttributeSuccess() {

                            JSONObject report_properties = new JSONObject();
                            try {
                                report_properties.put("ad_total", RiskControlAppInfo.ad_total);
                                report_properties.put("total_points", RiskControlAppInfo.total_points);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(report_properties);
                        }
                    });

                    JSONObject report_properties = new JSONObject();
                    try {
                        // adpos_id, fill_adpos and mediation_id all carry the same callback
                        // placement id.
                        report_properties.put("adpos_id", placementId);
                        report_properties.put("fill_adpos", placementId);
                        report_properties.put("adpos_name", adpos_name);
                        report_properties.put("ad_type_name", ad_type_name);
                        report_properties.put("v_adpos_id", adInfo.getTopOnPlacementId());

                        // Every entry in AdInfo.placementIdInfo needs a "placementId" key, because
                        // equals is called on it. If several entries match, the last one's values
                        // win. If none match, today_imp_times and req_session_id are left out.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {//遍历List
                            if (map.get("placementId").equals(placementId)) {//如果placementId相等
                                report_properties.put("today_imp_times", map.get("today_imp_times"));
                                report_properties.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                        // total_imp_times, result_info and impression_order are always sent as
                        // empty strings, and unit_request_num as "1".
                        report_properties.put("total_imp_times", "");
                        report_properties.put("source_id", adInfo.getNetworkFirmId());
                        report_properties.put("placement_id", adInfo.getNetworkPlacementId());
                        report_properties.put("mediation", "topon");
                        report_properties.put("mediation_id", placementId);
                        report_properties.put("stg_id",wf_id);
                        report_properties.put("cache_placement_ecpm", adInfo.getEcpm());
                        report_properties.put("crowd_pack_id", adInfo.getSegmentId());
                        // Elapsed ms since the last stamp. Example: time 10000 at load success and
                        // a report at 10800 give take 800.
                        report_properties.put("take", System.currentTimeMillis() - time);
                        report_properties.put("unit_request_num", "1");
                        report_properties.put("ad_ecpm_number", adInfo.getEcpm());
                        report_properties.put("ad_ecpm_actual", ecpm);
                        report_properties.put("ad_ecpm_estimate", adInfo.getEcpm());
                        report_properties.put("ad_ecpm_platform", ecpm);
                        // Maps the SDK's format name to matching ad_type and ad_pos_type codes. A
                        // format outside these five adds none of the three keys. Example: "Splash"
                        // gives "0" and 开屏广告.
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            report_properties.put("ad_type", "2");
                            report_properties.put("ad_pos_type", "2");
                            report_properties.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            report_properties.put("ad_type", "1");
                            report_properties.put("ad_pos_type", "1");
                            report_properties.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            report_properties.put("ad_type", "4");
                            report_properties.put("ad_pos_type", "4");
                            report_properties.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            report_properties.put("ad_type", "3");
                            report_properties.put("ad_pos_type", "3");
                            report_properties.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            report_properties.put("ad_type", "0");
                            report_properties.put("ad_pos_type", "0");
                            report_properties.put("ad_pos_type_name", "开屏广告");
                        }
                        // priority is the ad source's index and weight its eCPM level, both as the
                        // SDK reports them.
                        report_properties.put("priority", adInfo.getAdsourceIndex());
                        report_properties.put("weight", adInfo.getEcpmLevel());
                        report_properties.put("result_code", "200");
                        report_properties.put("result_info", "");
                        report_properties.put("impression_order", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sent even if a put above threw midway, in which case later keys are missing.
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", report_properties);

                    // Restamped after the impression event, so click and close events measure
                    // their "take" from this moment.
                    time = System.currentTimeMillis();

                    // Reports the show to TrackingUtils under the static mediation value and this
                    // manager's placement id, not the callback's.
                    TrackingUtils.adShow(RiskControlAppInfo.mediation, mPlacementId,"1");

                }
            });
            // The caller hears of the show at once, before the report request above completes.
            adCallBack.onAdShow();
            Log.i("topon_splashAd", "onAdShow: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onAdClick(final String placementId, final ATAdInfo adInfo, APExtraInfo condition) {
            // Uses the same report-then-track pattern as onAdShow. The click event leaves out
            // ad_type_name, the impression counters and cache_placement_ecpm, and sends only
            // req_session_id from placementIdInfo.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    final String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(adInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject report_properties = new JSONObject();
                    try {
                        report_properties.put("adpos_id", placementId);
                        report_properties.put("fill_adpos", placementId);
                        report_properties.put("adpos_name", adpos_name);
                        report_properties.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        report_properties.put("source_id", adInfo.getNetworkFirmId());
                        report_properties.put("placement_id", adInfo.getNetworkPlacementId());
                        report_properties.put("mediation", "topon");
                        report_properties.put("mediation_id", placementId);
                        report_properties.put("stg_id",wf_id);
                        report_properties.put("crowd_pack_id", adInfo.getSegmentId());
                        // No reset happens on click, so take counts from the last impression
                        // report or load success, whichever came later.
                        report_properties.put("take", System.currentTimeMillis() - time);
                        report_properties.put("unit_request_num", "1");
                        report_properties.put("ad_ecpm_number", adInfo.getEcpm());
                        report_properties.put("ad_ecpm_actual", ecpm);
                        report_properties.put("ad_ecpm_estimate", adInfo.getEcpm());
                        report_properties.put("ad_ecpm_platform", ecpm);
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            report_properties.put("ad_type", "2");
                            report_properties.put("ad_pos_type", "2");
                            report_properties.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            report_properties.put("ad_type", "1");
                            report_properties.put("ad_pos_type", "1");
                            report_properties.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            report_properties.put("ad_type", "4");
                            report_properties.put("ad_pos_type", "4");
                            report_properties.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            report_properties.put("ad_type", "3");
                            report_properties.put("ad_pos_type", "3");
                            report_properties.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            report_properties.put("ad_type", "0");
                            report_properties.put("ad_pos_type", "0");
                            report_properties.put("ad_pos_type_name", "开屏广告");
                        }
                        report_properties.put("priority", adInfo.getAdsourceIndex());
                        report_properties.put("weight", adInfo.getEcpmLevel());

                        for (Map<String, String> map : AdInfo.placementIdInfo) {//遍历List
                            if (map.get("placementId").equals(placementId)) {//如果placementId相等
                                report_properties.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The click event is followed by a TrackingUtils click report with this
                    // manager's placement id.
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", report_properties);

                    TrackingUtils.adClick(RiskControlAppInfo.mediation, mPlacementId);


                }
            });
            // Called at once, not after the report request.
            adCallBack.onAdClicked();
            Log.i("topon_splashAd", "onAdClick: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onAdDismiss(final String placementId, final ATAdInfo adInfo, APExtraInfo condition) {
            // Builds the close event with the same fields as the click event. No TrackingUtils
            // call or user update follows here.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    final String ecpm = data.getEcpm();
                    String wf_id = "";
                    try {
                        JSONObject jsonObject = new JSONObject(adInfo.toString());
                        wf_id = jsonObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject report_properties = new JSONObject();
                    try {
                        report_properties.put("adpos_id", placementId);
                        report_properties.put("fill_adpos", placementId);
                        report_properties.put("adpos_name", adpos_name);

                        report_properties.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        report_properties.put("source_id", adInfo.getNetworkFirmId());
                        report_properties.put("placement_id", adInfo.getNetworkPlacementId());
                        report_properties.put("mediation", "topon");
                        report_properties.put("mediation_id", placementId);
                        report_properties.put("stg_id",wf_id);
                        report_properties.put("crowd_pack_id", adInfo.getSegmentId());
                        // Take for the close is measured from the same stamp the click would use,
                        // since neither click nor close resets `time`.
                        report_properties.put("take", System.currentTimeMillis() - time);
                        report_properties.put("unit_request_num", "1");
                        report_properties.put("ad_ecpm_number", adInfo.getEcpm());
                        report_properties.put("ad_ecpm_actual", ecpm);
                        report_properties.put("ad_ecpm_estimate", adInfo.getEcpm());
                        report_properties.put("ad_ecpm_platform", ecpm);
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            report_properties.put("ad_type", "2");
                            report_properties.put("ad_pos_type", "2");
                            report_properties.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            report_properties.put("ad_type", "1");
                            report_properties.put("ad_pos_type", "1");
                            report_properties.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            report_properties.put("ad_type", "4");
                            report_properties.put("ad_pos_type", "4");
                            report_properties.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            report_properties.put("ad_type", "3");
                            report_properties.put("ad_pos_type", "3");
                            report_properties.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            report_properties.put("ad_type", "0");
                            report_properties.put("ad_pos_type", "0");
                            report_properties.put("ad_pos_type_name", "开屏广告");
                        }
                        report_properties.put("priority", adInfo.getAdsourceIndex());
                        report_properties.put("weight", adInfo.getEcpmLevel());


                        // Same lookup rule as the impression event: every entry must have
                        // "placementId", and the last match wins.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {//遍历List
                            if (map.get("placementId").equals(placementId)) {//如果placementId相等
                                report_properties.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", report_properties);

                }
            });
            // The caller learns of the dismiss at once, whether or not the close event is ever
            // sent.
            adCallBack.onAdDismiss();
            Log.i("topon_splashAd", "onAdDismiss: " + placementId + ", " + adInfo.toString());
        }
    };
}
