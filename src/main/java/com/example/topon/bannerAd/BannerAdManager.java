/*
 * Manages one banner placement from load to close. The constructor reads names from JSON that
 * later go into tracking events. loadAd and showAd each ask adsControl for permission first. A
 * successful load stores the banner and a timestamp, and showAd puts the banner's view into a
 * container and attaches the event listener. Each show, click or close first requests the ad
 * source's ecpm from the server and, once that succeeds, sends a tracking event built from the
 * SDK's ad info. Close destroys the banner, so another loadAd is needed before the next show.
 */
package com.example.topon.bannerAd;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.banner.api.APBannerAd;
import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.banner.api.APBannerEventListener;
import com.anythink.publish.core.api.APAdManager;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.api.APSDK;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.TopOnResult;
import com.example.callback.AdCallBack;
import com.example.callback.AdsControlCallback;
import com.example.callback.GetUserAttributeCallBack;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestSuccessCallbackHelper;
import com.example.topon.ToponManager;
import com.example.topon.utils.AdInfo;
import com.example.trackingIO.TrackingUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdManager {

    /**
     * Placement loaded by loadAd and also passed to TrackingUtils. The event callbacks' own
     * placementId is used for the JSON fields instead.
     */
    String mPlacementId;
    /**
     * Set by a successful load and cleared on close; showAd does nothing visible while it is null.
     */
    APBannerAd mApBannerAd;
    Activity activity;
    /**
     * Set only in showAd; onBannerClose clears it.
     */
    FrameLayout mAdContainer;
    AdCallBack adCallBack;
    /**
     * Epoch milliseconds, set when a load succeeds and reset after each impression report. Used to
     * compute "take".
     */
    long time;

    private String ad_scenes_name;
    private String adpos_name;
    private String ad_type_name;

    /**
     * The three reads stop at the first failure, so a missing "adpos_name" leaves adpos_name and
     * ad_type_name null. ad_scenes_name is still set in that case.
     */
    public BannerAdManager(String placementId, JSONObject placementIdInfo, Activity ac, AdCallBack callBack){
        mPlacementId=placementId;
        activity=ac;
        adCallBack=callBack;
        try {
            ad_scenes_name = placementIdInfo.getString("ad_scenes_name");
            adpos_name = placementIdInfo.getString("adpos_name");
            ad_type_name=placementIdInfo.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same as the JSONObject constructor, but it parses the string first. Invalid JSON leaves all
     * three names null.
     */
    public BannerAdManager(String placementId, String placementIdInfo, Activity ac, AdCallBack callBack){
        mPlacementId=placementId;
        activity=ac;
        adCallBack=callBack;
        try {
            JSONObject object = new JSONObject(placementIdInfo);
            ad_scenes_name = object.getString("ad_scenes_name");
            adpos_name = object.getString("adpos_name");
            ad_type_name=object.getString("ad_type_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd(){
        // Loading before ToponManager has finished goOn is refused with a toast, and adCallBack
        // is told the load failed.
        if(!ToponManager.getToponIsInit()){
            Toast.makeText(activity,"topon未初始化，无法拉取广告",Toast.LENGTH_SHORT).show();
            adCallBack.onAdLoadFail();
            return;
        }
        // Whether the banner loads is up to the server through adsControl. Refused permission and
        // request failure both end in onAdLoadFail without any SDK call.
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean hasPermission) {
                if(hasPermission){
                    int width = activity.getResources().getDisplayMetrics().widthPixels;
                    // Banner height is width / 6.4, truncated. For example, 1080 px wide gives
                    // 168.75, which becomes 168.
                    int height = (int) (width / 6.4f);
                    Map<String,Object> localMap = new HashMap<>();
                    localMap.put("key_width", width);
                    localMap.put("key_height", height);
                    // The same size map is set both for all banners and for this placement id.
                    APSDK.setLocalExtraForBanner(localMap);
                    APSDK.setLocalExtraForPlacementId(mPlacementId, localMap);
                    // The result arrives through apAdLoadListener: on success it stores
                    // mApBannerAd, on failure it tracks an unfilled request.
                    APAdManager.getInstance().loadBanner(activity, mPlacementId, apAdLoadListener);
                }else {
                    adCallBack.onAdLoadFail();
                }
            }
            @Override
            public void onFailure(String error) {
                adCallBack.onAdLoadFail();
            }
        });
    }

    /**
     * Shows the most recently loaded banner in adContainer. If nothing has loaded, it only logs and
     * fires no callback, so callers cannot tell that case from success.
     */
    public void showAd(FrameLayout adContainer){
        HGRiskControlSystemCenter.getInstance().adsControl(new AdsControlCallback() {
            @Override
            public void onSuccess(boolean hasPermission) {
                if(hasPermission){
                    // Showing before a load succeeds, or after a close, lands here.
                    if(mApBannerAd == null ){
                        Log.i("topon_bannerAd", "banner ad ready status: " + false);
                    }else {
                        // Kept so onBannerClose can empty the container.
                        mAdContainer=adContainer;
                        mAdContainer.setVisibility(View.VISIBLE);
                        View bannerView = mApBannerAd.getBannerView();
                        // Cleared first so showing again does not stack banner views.
                        mAdContainer.removeAllViews();
                        // The event listener is attached only here, so show, click and close
                        // events are reported only for banners shown through this method.
                        mApBannerAd.setAdEventListener(apEventListener);
                        mAdContainer.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                }else {
                    adCallBack.onAdShowFail();
                }
            }
            @Override
            public void onFailure(String error) {
                adCallBack.onAdShowFail();
            }
        });
    }

    private APBannerAdLoadListener apAdLoadListener = new APBannerAdLoadListener() {
        @Override
        public void onAdLoadFail(String placementId, AdError adError) {
            // A failed load is tracked as a request for this placement with fill_count "0".
            JSONObject mustang_ad_unit_request = new JSONObject();
            try {
                mustang_ad_unit_request.put("adpos_id", placementId);
                mustang_ad_unit_request.put("fill_count", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", mustang_ad_unit_request);
            adCallBack.onAdLoadFail();
            Log.i("topon_bannerAd", "onAdLoadFail: " + adError.getFullErrorInfo());
        }

        @Override
        public void onAdLoadSuccess(String placementId, APBannerAd apBannerAd, APExtraInfo extraInfo) {
            // Stored for showAd. time marks the load, so the first impression's "take" measures
            // from here.
            mApBannerAd = apBannerAd;
            time=System.currentTimeMillis();
            adCallBack.onAdLoadSuccess();
            Log.i("topon_bannerAd", "onAdLoadSuccess");
        }
    };

    private APBannerEventListener apEventListener = new APBannerEventListener() {
        @Override
        public void onBannerClicked(String placementId, ATAdInfo atAdInfo, APExtraInfo apExtraInfo) {
            // The click event is built and sent only if the ecpm request succeeds.
            // adCallBack.onAdClicked below fires at once either way.
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>(){
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm=data.getEcpm();
                    String wf_id="";
                    try {
                        // wf_id comes from parsing atAdInfo.toString() as JSON. If that fails,
                        // stg_id is sent as an empty string.
                        JSONObject object=new JSONObject(atAdInfo.toString());
                        wf_id=object.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("adpos_id",placementId);
                        object.put("fill_adpos",placementId);
                        object.put("adpos_name",adpos_name);
                        object.put("v_adpos_id",atAdInfo.getTopOnPlacementId());
                        object.put("source_id",atAdInfo.getNetworkFirmId());
                        object.put("placement_id",atAdInfo.getNetworkPlacementId());
                        object.put("mediation","topon");
                        object.put("mediation_id",placementId);
                        object.put("stg_id",wf_id);
                        object.put("crowd_pack_id",atAdInfo.getSegmentId());
                        // Milliseconds since the load, or since the last impression report. For
                        // example, time set at 10000 and a click at 13500 give 3500.
                        object.put("take",(System.currentTimeMillis()-time));
                        object.put("unit_request_num","1");
                        // The SDK's estimated ecpm fills ad_ecpm_number and ad_ecpm_estimate. The
                        // server's value fills ad_ecpm_actual and ad_ecpm_platform.
                        object.put("ad_ecpm_number",atAdInfo.getEcpm());
                        object.put("ad_ecpm_actual",ecpm);
                        object.put("ad_ecpm_estimate",atAdInfo.getEcpm());
                        object.put("ad_ecpm_platform",ecpm);
                        // Format strings map to codes: Splash 0, RewardedVideo 1, Native 2,
                        // Interstitial 3, Banner 4. Any other format leaves ad_type, ad_pos_type
                        // and ad_pos_type_name out of the event.
                        if(atAdInfo.getTopOnAdFormat().equals("Native")){
                            object.put("ad_type","2");
                            object.put("ad_pos_type","2");
                            object.put("ad_pos_type_name","原生信息流广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("RewardedVideo")){
                            object.put("ad_type","1");
                            object.put("ad_pos_type","1");
                            object.put("ad_pos_type_name","激励视频");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Banner")){
                            object.put("ad_type","4");
                            object.put("ad_pos_type","4");
                            object.put("ad_pos_type_name","横幅广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Interstitial")){
                            object.put("ad_type","3");
                            object.put("ad_pos_type","3");
                            object.put("ad_pos_type_name","插全屏广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Splash")){
                            object.put("ad_type","0");
                            object.put("ad_pos_type","0");
                            object.put("ad_pos_type_name","开屏广告");
                        }
                        object.put("priority",atAdInfo.getAdsourceIndex());
                        object.put("weight",atAdInfo.getEcpmLevel());

                        // Linear scan of the shared AdInfo list. If several entries match, the
                        // last one's req_session_id wins. An exception anywhere in this block
                        // stops filling fields, but the partly built event is still sent.
                        for(Map<String, String> map : AdInfo.placementIdInfo){
                            if(map.get("placementId").equals(placementId)){
                                object.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_click",object);
                    // Uses mPlacementId from the constructor, not the placementId given to the
                    // callback.
                    TrackingUtils.adClick(RiskControlAppInfo.mediation,mPlacementId);
                }
            });
            adCallBack.onAdClicked();
            Log.i("topon_bannerAd", "onBannerClicked: " + placementId + ", " + atAdInfo.toString());
        }

        @Override
        public void onBannerShow(String placementId, ATAdInfo atAdInfo, APExtraInfo extraInfo) {
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>(){
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm=data.getEcpm();
                    String wf_id="";
                    try {
                        JSONObject object=new JSONObject(atAdInfo.toString());
                        wf_id=object.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // first_ad and last_ad both carry the current time. They differ only in that
                    // one goes through SSUserSetOne and the other through SSUserUpdate.
                    JSONObject firstAdObject = new JSONObject();
                    try {
                        firstAdObject.put("first_ad",System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserSetOne(firstAdObject);
                    JSONObject lastAdObject = new JSONObject();
                    try {
                        lastAdObject.put("last_ad",System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserUpdate(lastAdObject);
                    // The totals are sent from getUserAttribute's callback, so they can arrive
                    // after the impression event below.
                    HGRiskControlSystemCenter.getInstance().getUserAttribute(activity, new GetUserAttributeCallBack() {
                        @Override
                        public void onGetUserAttributeSuccess() {
                            JSONObject object = new JSONObject();
                            try {
                                object.put("ad_total",RiskControlAppInfo.ad_total);
                                object.put("total_points",RiskControlAppInfo.total_points);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HGRiskControlSystemCenter.getInstance().SSUserCumulative(object);
                        }
                    });

                    JSONObject object = new JSONObject();
                    try {
                        object.put("adpos_id",placementId);
                        object.put("fill_adpos",placementId);
                        object.put("adpos_name",adpos_name);
                        object.put("ad_type_name",ad_type_name);
                        object.put("v_adpos_id",atAdInfo.getTopOnPlacementId());

                        // today_imp_times and req_session_id come from the matching AdInfo entry.
                        // Without a match, both keys are left out.
                        for(Map<String, String> map : AdInfo.placementIdInfo){
                            if(map.get("placementId").equals(placementId)){
                                object.put("today_imp_times", map.get("today_imp_times"));
                                object.put("req_session_id", map.get("req_session_id"));
                            }
                        }
                        // total_imp_times, result_info and impression_order are always sent as
                        // empty strings.
                        object.put("total_imp_times", "");

                        object.put("source_id",atAdInfo.getNetworkFirmId());
                        object.put("placement_id",atAdInfo.getNetworkPlacementId());
                        object.put("mediation","topon");
                        object.put("mediation_id",placementId);
                        object.put("stg_id",wf_id);
                        object.put("cache_placement_ecpm",atAdInfo.getEcpm());
                        object.put("crowd_pack_id",atAdInfo.getSegmentId());
                        // Measured from the load for the first impression. For example, a load at
                        // 0 and this report at 2000 give 2000.
                        object.put("take",(System.currentTimeMillis()-time));
                        object.put("unit_request_num","1");
                        object.put("ad_ecpm_number",atAdInfo.getEcpm());
                        object.put("ad_ecpm_actual",ecpm);
                        object.put("ad_ecpm_estimate",atAdInfo.getEcpm());
                        object.put("ad_ecpm_platform",ecpm);
                        if(atAdInfo.getTopOnAdFormat().equals("Native")){
                            object.put("ad_type","2");
                            object.put("ad_pos_type","2");
                            object.put("ad_pos_type_name","原生信息流广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("RewardedVideo")){
                            object.put("ad_type","1");
                            object.put("ad_pos_type","1");
                            object.put("ad_pos_type_name","激励视频");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Banner")){
                            object.put("ad_type","4");
                            object.put("ad_pos_type","4");
                            object.put("ad_pos_type_name","横幅广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Interstitial")){
                            object.put("ad_type","3");
                            object.put("ad_pos_type","3");
                            object.put("ad_pos_type_name","插全屏广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Splash")){
                            object.put("ad_type","0");
                            object.put("ad_pos_type","0");
                            object.put("ad_pos_type_name","开屏广告");
                        }
                        object.put("priority",atAdInfo.getAdsourceIndex());
                        object.put("weight",atAdInfo.getEcpmLevel());
                        object.put("result_code","200");
                        object.put("result_info","");
                        object.put("impression_order","");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_impression",object);
                    // Reset after the impression report, so a later click or close measures from
                    // here. For example, a click at 5000 would then give take 3000.
                    time=System.currentTimeMillis();
                    TrackingUtils.adShow(RiskControlAppInfo.mediation,mPlacementId, "1");
                }
            });

            adCallBack.onAdShow();
            Log.i("topon_bannerAd", "onBannerShow: " + placementId + ", " + atAdInfo.toString());
        }

        @Override
        public void onBannerClose(String placementId, ATAdInfo atAdInfo, APExtraInfo apExtraInfo) {
            // As with clicks, the close event waits on the ecpm request, while onAdDismiss and the
            // cleanup below run at once.
            ApiRequest.topOnReport(atAdInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>(){
                @Override
                protected void onSuccess(TopOnResult data) {
                    String ecpm=data.getEcpm();
                    String wf_id="";
                    try {
                        JSONObject object=new JSONObject(atAdInfo.toString());
                        wf_id=object.getString("wf_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("adpos_id",placementId);
                        object.put("fill_adpos",placementId);
                        object.put("adpos_name",adpos_name);
                        object.put("v_adpos_id",atAdInfo.getTopOnPlacementId());
                        object.put("source_id",atAdInfo.getNetworkFirmId());
                        object.put("placement_id",atAdInfo.getNetworkPlacementId());
                        object.put("mediation","topon");
                        object.put("mediation_id",placementId);
                        object.put("stg_id",wf_id);
                        object.put("crowd_pack_id",atAdInfo.getSegmentId());
                        object.put("take",(System.currentTimeMillis()-time));
                        object.put("unit_request_num","1");
                        object.put("ad_ecpm_number",atAdInfo.getEcpm());
                        object.put("ad_ecpm_actual",ecpm);
                        object.put("ad_ecpm_estimate",atAdInfo.getEcpm());
                        object.put("ad_ecpm_platform",ecpm);
                        if(atAdInfo.getTopOnAdFormat().equals("Native")){
                            object.put("ad_type","2");
                            object.put("ad_pos_type","2");
                            object.put("ad_pos_type_name","原生信息流广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("RewardedVideo")){
                            object.put("ad_type","1");
                            object.put("ad_pos_type","1");
                            object.put("ad_pos_type_name","激励视频");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Banner")){
                            object.put("ad_type","4");
                            object.put("ad_pos_type","4");
                            object.put("ad_pos_type_name","横幅广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Interstitial")){
                            object.put("ad_type","3");
                            object.put("ad_pos_type","3");
                            object.put("ad_pos_type_name","插全屏广告");
                        }else if (atAdInfo.getTopOnAdFormat().equals("Splash")){
                            object.put("ad_type","0");
                            object.put("ad_pos_type","0");
                            object.put("ad_pos_type_name","开屏广告");
                        }
                        object.put("priority",atAdInfo.getAdsourceIndex());
                        object.put("weight",atAdInfo.getEcpmLevel());
                        for(Map<String, String> map : AdInfo.placementIdInfo){
                            if(map.get("placementId").equals(placementId)){
                                object.put("req_session_id", map.get("req_session_id"));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_close", object);
                }
            });
            adCallBack.onAdDismiss();
            Log.i("topon_bannerAd", "onBannerClose: " + placementId + ", " + atAdInfo.toString());
            // Destroyed and dropped, so showAd logs "not ready" until loadAd succeeds again.
            if (mApBannerAd != null) {
                mApBannerAd.destroy();
                mApBannerAd = null;
            }
            // mAdContainer is set in showAd, which is also the only place this listener is
            // attached.
            mAdContainer.removeAllViews();
        }
    };

}
