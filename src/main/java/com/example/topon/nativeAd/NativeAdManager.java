/*
 * Wraps loading, showing and event reporting for one native ad placement on the TopOn mediation
 * SDK. Both loading and showing first ask HGRiskControlSystemCenter.adsControl whether ads are
 * allowed, and only a true answer reaches the SDK. loadAd sets local size extras and starts a load
 * whose result arrives on apAdLoadListener. showAd takes the cached ad, binds it into the caller's
 * ATNativeAdView and attaches apEventListener. Impression, click and close events then query the
 * server for the ad source's eCPM before sending tracking events, and the shared time field
 * measures the elapsed milliseconds reported as "take".
 */
package com.example.topon.nativeAd;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APAdManager;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.api.APSDK;
import com.anythink.publish.nativead.api.APNativeAd;
import com.anythink.publish.nativead.api.APNativeEventListener;
import com.example.HGRiskControlSystem.utils.MResource;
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

/**
 * One instance serves one placement id; the currently shown ad and view are kept in fields so that
 * the next showAd can destroy the old ad before binding a new one.
 */
public class NativeAdManager {
    String mPlacementId;
    Activity activity;
    AdCallBack adCallBack;
    FrameLayout mAdContainer;
    /**
     * The caller's container from the latest showAd; onAdClose detaches it from its parent.
     */
    ATNativeAdView mATNativeAdView;
    /**
     * The ad currently bound to the view; it is replaced, and the previous one destroyed, on each
     * successful showAd.
     */
    APNativeAd mApNativeAd;
    ATNativePrepareInfo mNativePrepareInfo;
    /**
     * These three names come from the ad config and are copied into the tracking properties
     * (adpos_name in every event, ad_type_name only in the impression event); they stay null if
     * the config lacks them.
     */
    private String ad_scenes_name;
    private String adpos_name;
    private String ad_type_name;

    /**
     * Millisecond timestamp set on load success and again after each impression is tracked; each
     * event sends System.currentTimeMillis() minus this as "take". Example: a load succeeding at
     * 10,000 and an impression tracked at 13,500 give take = 3,500.
     */
    long time;

    /**
     * The keys are read in order and the first missing key throws, so later names stay null.
     * Example: with no "adpos_name", ad_scenes_name is set while adpos_name and ad_type_name
     * remain null. The exception is printed, not rethrown.
     */
    public NativeAdManager(String mPlacementId, JSONObject object, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;

        try {
            ad_scenes_name = object.getString("ad_scenes_name");
            adpos_name = object.getString("adpos_name");
            ad_type_name = object.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the other constructor, but it parses adConfig first. Invalid JSON leaves all three names
     * null.
     */
    public NativeAdManager(String mPlacementId, String adConfig, Activity activity, AdCallBack adCallBack) {
        this.mPlacementId = mPlacementId;
        this.activity = activity;
        this.adCallBack = adCallBack;

        try {
            JSONObject object = new JSONObject(adConfig);
            ad_scenes_name = object.getString("ad_scenes_name");
            adpos_name = object.getString("adpos_name");
            ad_type_name = object.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //加载原生广告
    public void loadAd(int adViewWidth, int adViewHeight) {

        // This check runs before the risk-control query, so an uninitialised SDK shows a toast and
        // reports the load failed.
        if (!ToponManager.getToponIsInit()) {
            Toast.makeText(activity, "topon未初始化，无法拉取广告", Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }

        // The load runs only on a successful answer of true; a false answer or a failed query both
        // report onAdLoadFail without any SDK request.
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isAdsControl) {
                if (isAdsControl) {
                    // adViewWidth and adViewHeight are passed as given, in whatever units the
                    // caller used; the "tt" and "gdt" entries carry fixed values that do not
                    // depend on them.
                    Map<String, Object> map = new HashMap<>();

                    map.put("key_width", adViewWidth);
                    map.put("key_height", adViewHeight);

                    //tt
                    map.put("tt_image_height", 0);

                    //gdt
                    map.put("gdtad_height", ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The extras are set both for all native ads and for this placement id, and
                    // before loadNative, so the load that follows can read them.
                    APSDK.setLocalExtraForNative(map);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, map);

                    // The result comes back through apAdLoadListener, which stamps time and
                    // forwards to adCallBack.
                    APAdManager.getInstance().loadNative(activity, mPlacementId, apAdLoadListener);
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
     * 展示原生广告
     *
     * @param viewGroup 要添加到的视图组
     */
    public void showAd(ATNativeAdView viewGroup) {

        // The risk-control check is repeated at show time, so an ad loaded while allowed is still
        // not shown if the answer has since changed to false.
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean isAdsControl) {
                if (isAdsControl) {
                    // The scenario is entered before the cache lookup, on every allowed show,
                    // whether or not an ad turns out to be cached.
                    APAdManager.getInstance().entryAdScenarioForNative(mPlacementId);
                    APNativeAd nativeAd = APAdManager.getInstance().getNativeAd(mPlacementId);

                    // An empty cache only logs and returns; adCallBack gets neither a show nor a
                    // show-fail call in this case.
                    if (nativeAd == null) {
                        Log.i("topon_nativeAd", "this placement no cache!");
                        return;
                    }
                    // The previous ad is destroyed before its field is overwritten, since after
                    // the assignment nothing here refers to it any longer.
                    if (mApNativeAd != null) {
                        mApNativeAd.destroy();
                    }
                    mApNativeAd = nativeAd;
                    // Events from the new ad reach apEventListener, which reports them and
                    // forwards them to adCallBack.
                    mApNativeAd.setAdEventListener(apEventListener);

                    mATNativeAdView = viewGroup;

                    // The height is a fixed 780 pixels and does not depend on the sizes given to
                    // loadAd.
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 780);

                    mATNativeAdView.setLayoutParams(params);

                    // Clearing the container before binding keeps the previous ad's views from
                    // staying under the new one.
                    mATNativeAdView.removeAllViews();

                    mNativePrepareInfo = null;

                    try {
                        // A new prepare-info object is made on each show; on the self-render path
                        // SelfRenderViewUtil fills it in while binding the material to the
                        // inflated view.
                        mNativePrepareInfo = new ATNativePrepareExInfo();

                        // Template ads render themselves, so only self-rendered ads inflate the
                        // "native_ad_view" layout, which MResource looks up by name at run time.
                        if (mApNativeAd.isNativeExpress()) {//模板渲染
                            //do nothing
                        } else { //自渲染
                            mSelfRenderView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "native_ad_view"), null);
                            SelfRenderViewUtil.bindSelfRenderView(activity, mApNativeAd.getAdMaterial(), mSelfRenderView, mNativePrepareInfo);
                        }
                        // bindAd receives the container, the current mSelfRenderView and the
                        // prepare info; any exception from inflating or binding ends the show with
                        // onAdShowFail, and the view is not made visible.
                        mApNativeAd.bindAd(mATNativeAdView, mSelfRenderView, mNativePrepareInfo);
                    } catch (Exception e) {
                        Log.i("topon_nativeAd", e.toString());
                        adCallBack.onAdShowFail();
                        return;
                    }

                    // The view becomes visible only after binding succeeds.
                    mATNativeAdView.setVisibility(View.VISIBLE);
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


    /**
     * Shared by every ad this manager shows; each handler reads adpos_name, ad_type_name, time and
     * mPlacementId from the instance.
     */
    private APNativeEventListener apEventListener = new APNativeEventListener() {
        @Override
        public void onAdImpressed(final String placementId, final ATAdInfo adInfo, APExtraInfo mapApExtraInfo) {

            //覆盖与服务器对接数据
            RiskControlAppInfo.ad_ecpm_estimate = String.valueOf(adInfo.getEcpm());
            RiskControlAppInfo.placement_id = placementId;

            // The play event is sent to the server at once, before the eCPM query below, and right
            // after the static app info is overwritten.
            SdkToServer.reportToServer(activity, SdkToServer.EVENT_AD_PLAY, SdkToServer.AD_FeedAd);

            // Sends 1 under information_total through SSUserCumulative; if put fails, an empty
            // object is sent.
            JSONObject obj = new JSONObject();
            try {
                obj.put("information_total", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSUserCumulative(obj);

            // All tracking after this line runs only in the request's success callback, so it
            // happens later than adCallBack.onAdShow; if the request does not succeed, this
            // callback does not run and none of that tracking is sent.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    JSONObject tempJSONObject = null;
                    String wf_id = "";
                    try {
                        // wf_id is parsed from adInfo.toString() as JSON; if that text is not JSON
                        // or has no "wf_id" key, stg_id is sent as an empty string.
                        tempJSONObject = new JSONObject(adInfo.toString());
                        wf_id = tempJSONObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject user_one = new JSONObject();
                    try {
                        // Both user properties get the same kind of timestamp: first_ad goes
                        // through SSUserSetOne and last_ad through SSUserUpdate.
                        user_one.put("first_ad", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(user_one);

                    JSONObject user_update = new JSONObject();
                    try {
                        user_update.put("last_ad", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(user_update);

                    //更新用户属性
                    HGRiskControlSystemCenter.getInstance().getUserAttribute(activity, new GetUserAttributeCallBack() {
                        @Override
                        public void onGetUserAttributeSuccess() {

                            JSONObject user_cumulative = new JSONObject();
                            try {
                                user_cumulative.put("ad_total", RiskControlAppInfo.ad_total);
                                user_cumulative.put("total_points", RiskControlAppInfo.total_points);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(user_cumulative);
                        }
                    });

                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("adpos_id", placementId);
                        properties.put("fill_adpos", placementId);//相同adpos_id
                        properties.put("adpos_name", adpos_name);
                        properties.put("ad_type_name", ad_type_name);
                        properties.put("v_adpos_id", adInfo.getTopOnPlacementId());


                        // Every entry whose "placementId" matches is applied, so with several
                        // matches the last one wins; with none, today_imp_times and req_session_id
                        // are left out of the event.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                properties.put("today_imp_times", map.get("today_imp_times"));//今日返回值
                                properties.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                        properties.put("total_imp_times", "");//不传
                        properties.put("source_id", adInfo.getNetworkFirmId());
                        properties.put("placement_id", adInfo.getNetworkPlacementId());
                        properties.put("mediation", "topon");
                        properties.put("mediation_id", placementId);
                        properties.put("stg_id", wf_id);
                        properties.put("cache_placement_ecpm", adInfo.getEcpm());
                        properties.put("crowd_pack_id", adInfo.getSegmentId());
                        // take is measured from the last load success or the last tracked
                        // impression, whichever set time most recently.
                        properties.put("take", System.currentTimeMillis() - time);
                        properties.put("unit_request_num", "1");


                        // number and estimate both hold the SDK's eCPM, while actual and platform
                        // hold the eCPM string returned by the server.
                        properties.put("ad_ecpm_number", adInfo.getEcpm());
                        properties.put("ad_ecpm_actual", ecpm);
                        properties.put("ad_ecpm_estimate", adInfo.getEcpm());
                        properties.put("ad_ecpm_platform", ecpm);

                        // Maps the SDK's format name to fixed codes, for example "Native" gives
                        // ad_type "2"; a format not listed leaves ad_type, ad_pos_type and
                        // ad_pos_type_name out.
                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            properties.put("ad_type", "2");
                            properties.put("ad_pos_type", "2");
                            properties.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            properties.put("ad_type", "1");
                            properties.put("ad_pos_type", "1");
                            properties.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            properties.put("ad_type", "4");
                            properties.put("ad_pos_type", "4");
                            properties.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            properties.put("ad_type", "3");
                            properties.put("ad_pos_type", "3");
                            properties.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            properties.put("ad_type", "0");
                            properties.put("ad_pos_type", "0");
                            properties.put("ad_pos_type_name", "开屏广告");
                        }

                        properties.put("priority", adInfo.getAdsourceIndex());
                        properties.put("weight", adInfo.getEcpmLevel());
                        properties.put("result_code", "200");
                        properties.put("result_info", "");//不传
                        properties.put("impression_order", "");//不传
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The event is tracked first and time is reset afterwards, so later click and
                    // close events measure take from this point.
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression", properties);
                    time = System.currentTimeMillis();

                    //追踪回报
                    TrackingUtils.adShow(RiskControlAppInfo.mediation, mPlacementId, "1");
                }
            });
            // Runs right away, before the server request above has answered.
            adCallBack.onAdShow();
            Log.i("topon_nativeAd", "onAdImpressed: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onAdClicked(final String placementId, final ATAdInfo adInfo, APExtraInfo mapApExtraInfo) {

            // Same request-then-track flow as for impressions, but only onto one click event; no
            // user properties or counters are changed and time is not reset.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    JSONObject tempJSONObject = null;
                    String wf_id = "";
                    try {
                        tempJSONObject = new JSONObject(adInfo.toString());
                        wf_id = tempJSONObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("adpos_id", placementId);
                        properties.put("fill_adpos", placementId);//相同adpos_id
                        properties.put("adpos_name", adpos_name);
                        properties.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        properties.put("source_id", adInfo.getNetworkFirmId());
                        properties.put("placement_id", adInfo.getNetworkPlacementId());
                        properties.put("mediation", "topon");
                        properties.put("mediation_id", placementId);
                        properties.put("stg_id", wf_id);
                        properties.put("crowd_pack_id", adInfo.getSegmentId());
                        // take here is the time since the last load success or tracked impression,
                        // not since the click.
                        properties.put("take", System.currentTimeMillis() - time);
                        properties.put("unit_request_num", "1");


                        properties.put("ad_ecpm_number", adInfo.getEcpm());
                        properties.put("ad_ecpm_actual", ecpm);
                        properties.put("ad_ecpm_estimate", adInfo.getEcpm());
                        properties.put("ad_ecpm_platform", ecpm);

                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            properties.put("ad_type", "2");
                            properties.put("ad_pos_type", "2");
                            properties.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            properties.put("ad_type", "1");
                            properties.put("ad_pos_type", "1");
                            properties.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            properties.put("ad_type", "4");
                            properties.put("ad_pos_type", "4");
                            properties.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            properties.put("ad_type", "3");
                            properties.put("ad_pos_type", "3");
                            properties.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            properties.put("ad_type", "0");
                            properties.put("ad_pos_type", "0");
                            properties.put("ad_pos_type_name", "开屏广告");
                        }

                        properties.put("priority", adInfo.getAdsourceIndex());
                        properties.put("weight", adInfo.getEcpmLevel());
                        // Clicks carry req_session_id only; today_imp_times is sent with
                        // impressions alone.
                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                properties.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click", properties);

                    //追踪回报
                    TrackingUtils.adClick(RiskControlAppInfo.mediation, mPlacementId);

                }
            });
            // Forwarded at once, independent of the server request.
            adCallBack.onAdClicked();
            Log.i("topon_nativeAd", "onAdClicked: " + placementId + ", " + adInfo.toString());
        }

        @Override
        public void onAdClose(final String placementId, final ATAdInfo adInfo, APExtraInfo mapApExtraInfo) {

            // The close event follows the same request-then-track flow; like the click handler, it
            // leaves time unchanged.
            ApiRequest.topOnReport(adInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm = data.getEcpm();
                    JSONObject tempJSONObject = null;
                    String wf_id = "";
                    try {
                        tempJSONObject = new JSONObject(adInfo.toString());
                        wf_id = tempJSONObject.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("adpos_id", placementId);
                        properties.put("fill_adpos", placementId);//相同adpos_id
                        properties.put("adpos_name", adpos_name);
                        properties.put("v_adpos_id", adInfo.getTopOnPlacementId());
                        properties.put("source_id", adInfo.getNetworkFirmId());
                        properties.put("placement_id", adInfo.getNetworkPlacementId());
                        properties.put("mediation", "topon");
                        properties.put("mediation_id", placementId);
                        properties.put("stg_id", wf_id);
                        properties.put("crowd_pack_id", adInfo.getSegmentId());
                        properties.put("take", System.currentTimeMillis() - time);
                        properties.put("unit_request_num", "1");


                        properties.put("ad_ecpm_number", adInfo.getEcpm());
                        properties.put("ad_ecpm_actual", ecpm);
                        properties.put("ad_ecpm_estimate", adInfo.getEcpm());
                        properties.put("ad_ecpm_platform", ecpm);

                        if (adInfo.getTopOnAdFormat().equals("Native")) {
                            properties.put("ad_type", "2");
                            properties.put("ad_pos_type", "2");
                            properties.put("ad_pos_type_name", "原生信息流广告");
                        } else if (adInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                            properties.put("ad_type", "1");
                            properties.put("ad_pos_type", "1");
                            properties.put("ad_pos_type_name", "激励视频");
                        } else if (adInfo.getTopOnAdFormat().equals("Banner")) {
                            properties.put("ad_type", "4");
                            properties.put("ad_pos_type", "4");
                            properties.put("ad_pos_type_name", "横幅广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Interstitial")) {
                            properties.put("ad_type", "3");
                            properties.put("ad_pos_type", "3");
                            properties.put("ad_pos_type_name", "插全屏广告");
                        } else if (adInfo.getTopOnAdFormat().equals("Splash")) {
                            properties.put("ad_type", "0");
                            properties.put("ad_pos_type", "0");
                            properties.put("ad_pos_type_name", "开屏广告");
                        }
                        properties.put("priority", adInfo.getAdsourceIndex());
                        properties.put("weight", adInfo.getEcpmLevel());

                        for (Map<String, String> map : AdInfo.placementIdInfo) {
                            if (map.get("placementId").equals(placementId)) {
                                properties.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", properties);

                }
            });
            // The caller is told first, and then the container is detached from its parent so the
            // closed ad no longer takes space.
            adCallBack.onAdDismiss();
            Log.i("topon_nativeAd", "onAdClose: " + placementId + ", " + adInfo.toString());

            // The parent check skips removal when the view is already detached, since getParent()
            // would return null and the cast would fail.
            if (mATNativeAdView.getParent() != null) {
                ((ViewGroup) mATNativeAdView.getParent()).removeView(mATNativeAdView);
            }
        }

        // The video callbacks only log; nothing here reaches adCallBack or tracking.
        @Override
        public void onAdVideoStart(String placementId) {
            Log.i("topon_nativeAd", "onAdVideoStart: " + placementId);
        }

        @Override
        public void onAdVideoEnd(String placementId) {
            Log.i("topon_nativeAd", "onAdVideoEnd: " + placementId);
        }

        @Override
        public void onAdVideoProgress(String placementId, int progress) {
            Log.i("topon_nativeAd", "onAdVideoProgress: " + placementId + ", progress: " + progress);
        }
    };

    /**
     * Assigned only on the self-render path of showAd; bindAd is passed its current value on every
     * show.
     */
    View mSelfRenderView;
    private APAdLoadListener apAdLoadListener = new APAdLoadListener() {
        @Override
        public void onAdLoadSuccess(String placementId, APExtraInfo apExtraInfo) {
            // Starts the clock for "take" in the events that follow.
            time = System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();
            Log.i("topon_nativeAd", "onAdLoadSuccess");
        }

        @Override
        public void onAdLoadFail(String placementId, AdError adError) {

            // A failed load is tracked as a unit request with fill_count "0"; success sends no
            // such event here.
            JSONObject properties = new JSONObject();
            try {
                properties.put("adpos_id", placementId);
                properties.put("fill_count", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", properties);
            adCallBack.onAdLoadFail();
            // getFullErrorInfo() is logged after the caller has been notified.
            Log.i("topon_nativeAd", "onAdLoadFail: " + adError.getFullErrorInfo());
        }
    };


}
