package com.example.topon.listener;

import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdSourceStatusListener;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.TopOnResult;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestSuccessCallbackHelper;
import com.example.topon.utils.AdInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义平台状态监听
 */
public class AdSourceStatusListener implements APAdSourceStatusListener {
    /**
     * Each instance serves one placement load. type picks the log label and, for TYPE_NORMAL load
     * fills, also the scene ecpm cache update. A type other than the two constants makes every
     * callback do nothing at all. sourceRequestStart_time is the start point for source-level take: construction
     * time, or the most recent failure report.
     */
    long sourceRequestStart_time; //source请求开始时间
    /**
     * Every report reads mPlacementId, adpos_name and, for unit events, ad_scenes_name from this
     * map. A format-wide listener is given null and gets an empty map, so its reports carry the ad
     * source's fields without the placement's.
     */
    Map<String, String> placementIdParams; //广告位ID的参数
    public static final int TYPE_HIGH_PRICE = 1;  //高价池
    public static final int TYPE_NORMAL = 2;  //正常池
    /**
     * Expected to be TYPE_HIGH_PRICE or TYPE_NORMAL. Each switch has no default branch.
     */
    int type;

    /**
     * placementParams carries the placement data the reports read: mPlacementId, adpos_name,
     * ad_scenes_name and an optional today_imp_times.
     */
    public AdSourceStatusListener(int type, Map<String, String> placementParams) {
        this.type = type;
        // The caller's map is kept by reference, not copied. Later changes the caller makes to it
        // appear in every report sent after that point.
        placementIdParams = placementParams != null ? placementParams : new HashMap<>();
        if(placementParams != null){
            // This is a separate three-key map: placementId, req_session_id and today_imp_times.
            // It is appended to AdInfo.placementIdInfo once for each listener built with a
            // non-null map.
            Map<String, String> map = new HashMap<>();
            map.put("placementId",placementParams.get("mPlacementId"));
            // req_session_id is user_id joined with the current milliseconds. Each listener
            // construction therefore yields a new key.
            map.put("req_session_id",RiskControlAppInfo.user_id + System.currentTimeMillis());
            if(placementParams.get("today_imp_times") != null){
                // The stored count is raised by one for this load. For example, "4" is stored as
                // "5" and an absent key as "1". A value that is not an integer makes parseInt
                // throw NumberFormatException, and nothing here catches it, so the constructor
                // fails.
                map.put("today_imp_times",String.valueOf(Integer.parseInt(placementParams.get("today_imp_times")) + 1));
            }else{
                map.put("today_imp_times","1");
            }
            //将placementId+session_id和累计曝光次数存入集合里
            AdInfo.placementIdInfo.add(map);
        }
        // Both timers start at construction. sourceRequestStart_time is moved forward after each failure report.
        // adUnitRequestStart_time is never reassigned in this class.
        sourceRequestStart_time = System.currentTimeMillis();
        adUnitRequestStart_time = System.currentTimeMillis();
    }

    /**
     * Never changed after the constructor. It is the base for every unit-level take and part of
     * the req_session_id sent with every event from this listener.
     */
    long adUnitRequestStart_time  ;//unit请求开始时间

    /**
     * bidding 瀑布流排序并开始竞价.
     *
     * @param adSourceInfo 广告源信息.
     */
    @Override
    public void onAdSourceBiddingAttempt(ATAdInfo adSourceInfo) {
        // Bidding attempts only log. No report or tracking is sent and no timer changes.
        switch (type){
            case TYPE_HIGH_PRICE: //高价池
                Log.i("topon_preload", "高价池 onAdSourceBiddingAttempt: " + adSourceInfo.toString());
                break;
            case TYPE_NORMAL: //正常池
                Log.i("topon_preload", "正常 onAdSourceBiddingAttempt: " + adSourceInfo.toString());
                break;
        }
    }

    /**
     * 单平台竞价成功回调方法 注意宿主客户端不可与此方法发生阻塞
     *
     * @param adSourceInfo 竞价成功平台信息.
     */
    @Override
    public void onAdSourceBiddingFilled(ATAdInfo adSourceInfo) {
        // A bidding fill sends two events: Mustang_ad_source_request first, then
        // Mustang_ad_unit_request with fill_count "0". Both are sent only after topOnReport
        // succeeds. Fills do not reset sourceRequestStart_time.
        switch (type){
            case TYPE_HIGH_PRICE: //高价池
                // Tracking runs only inside onSuccess. If topOnReport fails, neither event is sent
                // for this source. adSourceInfo is captured by the anonymous callback and read
                // when onSuccess runs.
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        // ecpm is the value from the topOnReport response, kept as a string. It
                        // fills both ad_ecpm_actual and ad_ecpm_platform. adSourceInfo.getEcpm()
                        // fills both ad_ecpm_number and ad_ecpm_estimate.
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            // stg_id is read by parsing adSourceInfo.toString() as JSON and taking
                            // "wf_id". If the text is not JSON, or the key is missing, the
                            // JSONException is swallowed and stg_id stays "". Both events still
                            // send that "".
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                       } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // One try wraps every put. The first exception skips all later fields, but
                        // the event is still sent with what was added so far. For example, a null
                        // from getTopOnAdFormat() throws on equals, and priority, weight,
                        // req_session_id and the result fields are then absent.
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            // Source-level take is the milliseconds since sourceRequestStart_time, meaning
                            // construction or the last failure report, not necessarily since
                            // construction.
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                // Format names are compared case-sensitively against five fixed
                                // strings. Any other format leaves out ad_type, ad_pos_type and
                                // ad_pos_type_name. ad_type and ad_pos_type always carry the same
                                // code.
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            // priority is the waterfall index and weight is the ecpm level, both
                            // taken as reported by the SDK.
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            // The same value is sent by every event from this listener, because
                            // adUnitRequestStart_time is fixed at construction.
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            // Fill paths always send the string "200" with an empty result_info.
                            // Failure paths send adError.getCode() and adError.getFullErrorInfo()
                            // instead.
                            params.put("result_code", "200");  //结果码
                            params.put("result_info", "");  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Sent even when the try above stopped early, so receivers can get events
                        // with fields missing.
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);

                        //埋点Mustang_ad_unit_request
                        JSONObject params2 = new JSONObject();
                        // The unit event differs from the source event. It adds ad_scenes_name,
                        // fill_count, unit_request_num and preload_type. It has no source_id,
                        // placement_id, mediation, mediation_id or result fields.
                        try {
                            params2.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params2.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            //广告类型
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params2.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params2.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params2.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params2.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params2.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params2.put("ad_scenes_name",placementIdParams.get("ad_scenes_name"));  //广告场景名称
                            params2.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params2.put("stg_id",stg_id);//命中的策略id
                            // Same ecpm pairing as the source event: SDK ecpm for number and
                            // estimate, response ecpm for actual and platform.
                            params2.put("ad_ecpm_number",adSourceInfo.getEcpm());  //底价
                            params2.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params2.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params2.put("ad_ecpm_platform",ecpm);  //平台提供ecpm
                            // Unit-level take always counts from construction. For example,
                            // construction at 1000 ms and this report at 1750 ms gives 750,
                            // whatever failures were reported in between.
                            params2.put("take",  System.currentTimeMillis() - adUnitRequestStart_time);//请求时间
                            // fill_count is "0" for bidding fills and load failures, and "1" only
                            // for load fills.
                            params2.put("fill_count","0");//填充次数
                            // Every unit event sent here reports exactly one request.
                            params2.put("unit_request_num","1");//单平台请求次数
                            params2.put("priority",adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params2.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params2.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            // preload_type is "1" on every event this class sends.
                            params2.put("preload_type","1");  //预加载方式
                            params2.put("req_session_id",RiskControlAppInfo.user_id + adUnitRequestStart_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", params2);
                    }
                });
                Log.i("topon_preload", "高价池 onAdSourceBiddingFilled: " + adSourceInfo.toString());
                break;
            // The normal pool sends the same two events with the same fields as the high-price
            // pool. Only the log label differs.
            case TYPE_NORMAL: //正常池
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            // The mediation field is always the literal "topon". mediation_id
                            // repeats adpos_id.
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            params.put("result_code", "200");  //结果码
                            params.put("result_info", "");  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);

                        //埋点Mustang_ad_unit_request
                        JSONObject params2 = new JSONObject();
                        try {
                            params2.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params2.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            //广告类型
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params2.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params2.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params2.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params2.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params2.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params2.put("ad_scenes_name",placementIdParams.get("ad_scenes_name"));  //广告场景名称
                            params2.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params2.put("stg_id",stg_id);//命中的策略id
                            params2.put("ad_ecpm_number",adSourceInfo.getEcpm());  //底价
                            params2.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params2.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params2.put("ad_ecpm_platform",ecpm);  //平台提供ecpm
                            params2.put("take",  System.currentTimeMillis() - adUnitRequestStart_time);//请求时间
                            params2.put("fill_count","0");//填充次数
                            params2.put("unit_request_num","1");//单平台请求次数
                            params2.put("priority",adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params2.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params2.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params2.put("preload_type","1");  //预加载方式
                            params2.put("req_session_id",RiskControlAppInfo.user_id + adUnitRequestStart_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", params2);
                    }
                });


                Log.i("topon_preload", "正常 onAdSourceBiddingFilled: " + adSourceInfo.toString());
                break;
        }
    }

    /**
     * 单平台竞价失败回调 注意宿主客户端不可与此方法发生阻塞
     *
     * @param adSourceInfo 竞价失败平台信息.
     * @param adError      失败原因.
     */
    @Override
    public void onAdSourceBiddingFail(ATAdInfo adSourceInfo, AdError adError) {
        // A bidding failure sends only Mustang_ad_source_request, never a unit event. It carries
        // the SDK's error code and text.
        switch (type){
            case TYPE_HIGH_PRICE: //高价池
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            // The result code comes from adError here, unlike the fixed "200" on
                            // fill paths.
                            params.put("result_code", adError.getCode());  //结果码
                            params.put("result_info", adError.getFullErrorInfo());  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // sourceRequestStart_time is reset only after this event's take has been computed, so the
                        // failure being reported still measures from the previous mark. The next
                        // source_request then measures from this report. For example, with
                        // construction at 1000 ms and this report at 1300 ms, take is 300; a fill
                        // reported at 1750 ms then gets take 450. The reset sits inside onSuccess,
                        // so a failed topOnReport call leaves sourceRequestStart_time unchanged.
                        sourceRequestStart_time = System.currentTimeMillis();
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);
                    }
                });
                Log.i("topon_preload", "高价池 onAdSourceBiddingFail: " + adSourceInfo.toString());
                break;
            // Same payload as the high-price branch. The sourceRequestStart_time reset below applies equally.
            case TYPE_NORMAL: //正常池
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            params.put("result_code", adError.getCode());  //结果码
                            params.put("result_info", adError.getFullErrorInfo());  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same reset as the high-price bidding-fail branch. Reports that come
                        // later measure take from here rather than from construction.
                        sourceRequestStart_time = System.currentTimeMillis();
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);
                    }
                });
                Log.i("topon_preload", "正常 onAdSourceBiddingFail: " + adSourceInfo.toString());
                break;
        }
    }

    /**
     * 开始单平台瀑布流请求回调方法 注意宿主客户端不可与此方法发生阻塞
     *
     * @param adSourceInfo 请求的平台信息.
     */
    @Override
    public void onAdSourceAttempt(ATAdInfo adSourceInfo) {
        // Waterfall request starts only log. The take timers are not touched here.
        switch (type){
            case TYPE_HIGH_PRICE: //高价池
                Log.i("topon_preload", "高价池 onAdSourceAttempt: " + adSourceInfo.toString());
                break;
            case TYPE_NORMAL: //正常池
                Log.i("topon_preload", "正常 onAdSourceAttempt: " + adSourceInfo.toString());
                break;
        }
    }

    /**
     * 单平台单源途中批量回调或者单次加载回调 注意宿主客户端不可与此方法发生阻塞
     *
     * @param adSourceInfo 瀑布流信息.
     */
    @Override
    public void onAdSourceLoadFilled(ATAdInfo adSourceInfo) {

        // A load fill sends both events, with fill_count "1" on the unit event. The high-price
        // branch never touches RiskControlAppInfo.ad_scene_id_ecpm.
        switch (type){
            case TYPE_HIGH_PRICE: //高价池
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            params.put("result_code", "200");  //结果码
                            params.put("result_info", "");  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);


                        //埋点Mustang_ad_unit_request
                        JSONObject params2 = new JSONObject();
                        try {
                            params2.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params2.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            //广告类型
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params2.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params2.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params2.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params2.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params2.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params2.put("ad_scenes_name",placementIdParams.get("ad_scenes_name"));  //广告场景名称
                            params2.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params2.put("stg_id",stg_id);//命中的策略id
                            params2.put("ad_ecpm_number",adSourceInfo.getEcpm());  //底价
                            params2.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params2.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params2.put("ad_ecpm_platform",ecpm);  //平台提供ecpm
                            params2.put("take",  System.currentTimeMillis() - adUnitRequestStart_time);//请求时间
                            params2.put("fill_count","1");//填充次数
                            params2.put("unit_request_num","1");//单平台请求次数
                            params2.put("priority",adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params2.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params2.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params2.put("preload_type","1");  //预加载方式
                            params2.put("req_session_id",RiskControlAppInfo.user_id + adUnitRequestStart_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", params2);
                    }
                });
                Log.i("topon_preload", "高价池 onAdSourceLoadFilled: " + adSourceInfo.toString());
                break;
            // Only the normal pool keeps the highest load-filled ecpm for the current ad scene.
            case TYPE_NORMAL: //正常池
                //缓存ecpm最高的广告场景信息

                try {
                    // Only the placement whose mPlacementId equals RiskControlAppInfo.ad_scene_id
                    // updates the cached scene ecpm. A missing mPlacementId throws inside this try
                    // and skips the update. The report below still goes out.
                    if(placementIdParams.get("mPlacementId").equals(RiskControlAppInfo.ad_scene_id)){
                        // 0.0 counts as "nothing stored yet", so the first fill is stored whatever
                        // its value. A real ecpm of exactly 0.0 therefore never holds the slot
                        // against a later fill.
                        if(RiskControlAppInfo.ad_scene_id_ecpm == 0.0){
                            RiskControlAppInfo.ad_scene_id_ecpm = adSourceInfo.getEcpm();
                        }else{
                            // ad_scene_id_ecpm holds the highest ecpm stored so far for the scene
                            // placement.
                            Double wallPrice = new Double(RiskControlAppInfo.ad_scene_id_ecpm); //之前存储的ecpm
                            Double bid_wallPrice = new Double(adSourceInfo.getEcpm());//这次的ecpm
                            // This keeps the running maximum. With 1.5 stored, a fill of 2.0
                            // replaces it and a fill of 1.2 leaves 1.5. Double.compareTo ranks NaN
                            // above every other value, so a NaN ecpm would replace any stored
                            // value.
                            if (bid_wallPrice.compareTo(wallPrice)>0){
                                RiskControlAppInfo.ad_scene_id_ecpm = adSourceInfo.getEcpm();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The cache update above runs first and does not depend on this call. It has
                // already happened even if topOnReport never reaches onSuccess.
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            params.put("result_code", "200");  //结果码
                            params.put("result_info", "");  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);


                        //埋点Mustang_ad_unit_request
                        JSONObject params2 = new JSONObject();
                        try {
                            params2.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params2.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            //广告类型
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params2.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params2.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params2.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params2.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params2.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params2.put("ad_scenes_name",placementIdParams.get("ad_scenes_name"));  //广告场景名称
                            params2.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params2.put("stg_id",stg_id);//命中的策略id
                            params2.put("ad_ecpm_number",adSourceInfo.getEcpm());  //底价
                            params2.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params2.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params2.put("ad_ecpm_platform",ecpm);  //平台提供ecpm
                            params2.put("take",  System.currentTimeMillis() - adUnitRequestStart_time);//请求时间
                            params2.put("fill_count","1");//填充次数
                            params2.put("unit_request_num","1");//单平台请求次数
                            params2.put("priority",adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params2.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params2.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params2.put("preload_type","1");  //预加载方式
                            params2.put("req_session_id",RiskControlAppInfo.user_id + adUnitRequestStart_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", params2);
                    }
                });
                Log.i("topon_preload", "正常 onAdSourceLoadFilled: " + adSourceInfo.toString());
                break;
        }
    }

    /**
     * 单平台单源加载失败回调 注意宿主客户端不可与此方法发生阻塞
     *
     * @param adSourceInfo 加载失败平台信息.
     * @param adError      失败原因.
     */
    @Override
    public void onAdSourceLoadFail(ATAdInfo adSourceInfo, AdError adError) {

        // A load failure sends both events, with fill_count "0" on the unit event. sourceRequestStart_time is
        // reset between the two sends, which affects only later source events.
        switch (type){
            case TYPE_HIGH_PRICE: //高价池
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            params.put("result_code", adError.getCode());  //结果码
                            params.put("result_info", adError.getFullErrorInfo());  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The reset comes after the source_request params are built, so the take
                        // already in params is unaffected. The unit_request below uses
                        // adUnitRequestStart_time, which is never reset, so it is unaffected too.
                        sourceRequestStart_time = System.currentTimeMillis();
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);


                        //埋点Mustang_ad_unit_request
                        JSONObject params2 = new JSONObject();
                        try {
                            params2.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params2.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            //广告类型
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params2.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params2.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params2.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params2.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params2.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params2.put("ad_scenes_name",placementIdParams.get("ad_scenes_name"));  //广告场景名称
                            // v_adpos_id is the SDK's own placement id. adpos_id is this app's
                            // mPlacementId from the constructor map.
                            params2.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params2.put("stg_id",stg_id);//命中的策略id
                            params2.put("ad_ecpm_number",adSourceInfo.getEcpm());  //底价
                            params2.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params2.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params2.put("ad_ecpm_platform",ecpm);  //平台提供ecpm
                            params2.put("take",  System.currentTimeMillis() - adUnitRequestStart_time);//请求时间
                            params2.put("fill_count","0");//填充次数
                            params2.put("unit_request_num","1");//单平台请求次数
                            params2.put("priority",adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params2.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params2.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params2.put("preload_type","1");  //预加载方式
                            params2.put("req_session_id",RiskControlAppInfo.user_id + adUnitRequestStart_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", params2);

                    }
                });
                Log.i("topon_preload", "高价池 onAdSourceLoadFail: " + adSourceInfo.toString());
                break;
            // Same two events and reset as the high-price branch. Only the log label differs.
            case TYPE_NORMAL: //正常池
                ApiRequest.topOnReport(adSourceInfo.getAdsourceId(), new RequestSuccessCallbackHelper<StandardResponseModel<TopOnResult>, TopOnResult>() {
                    @Override
                    protected void onSuccess(TopOnResult result) {
                        JSONObject params = new JSONObject();
                        String ecpm = result.getEcpm();
                        String stg_id = "";
                        try {
                            JSONObject jsonObject = new JSONObject(adSourceInfo.toString());
                            stg_id = jsonObject.getString("wf_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            params.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            params.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params.put("source_id", adSourceInfo.getNetworkFirmId());//广告平台id
                            params.put("placement_id", adSourceInfo.getNetworkPlacementId());//广告源id
                            params.put("mediation","topon");//聚合平台
                            params.put("mediation_id",placementIdParams.get("mPlacementId"));//聚合平台广告位id
                            params.put("stg_id",stg_id);//命中的策略id
                            params.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params.put("take",  System.currentTimeMillis() - sourceRequestStart_time);//请求时间
                            params.put("ad_ecpm_number", adSourceInfo.getEcpm());//底价
                            params.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params.put("ad_ecpm_platform",ecpm);  //平台提供ecpm

                            //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params.put("priority", adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params.put("req_session_id", RiskControlAppInfo.user_id + adUnitRequestStart_time);
                            params.put("result_code", adError.getCode());  //结果码
                            params.put("result_info", adError.getFullErrorInfo());  //结果信息
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Same reset as the high-price branch. The next source_request's take
                        // counts from this report, and only when topOnReport succeeded.
                        sourceRequestStart_time = System.currentTimeMillis();
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_source_request",params);


                        //埋点Mustang_ad_unit_request
                        JSONObject params2 = new JSONObject();
                        try {
                            params2.put("adpos_id", placementIdParams.get("mPlacementId"));//广告位id
                            params2.put("adpos_name", placementIdParams.get("adpos_name"));//广告位名称
                            //广告类型
                            if (adSourceInfo.getTopOnAdFormat().equals("Native")) {
                                params2.put("ad_type","2");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","2");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","原生信息流广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("RewardedVideo")) {
                                params2.put("ad_type","1");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","1");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","激励视频");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Banner")) {
                                params2.put("ad_type","4");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","4");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","横幅广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Interstitial")) {
                                params2.put("ad_type","3");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","3");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","插全屏广告");  //广告位类型 text
                            } else if (adSourceInfo.getTopOnAdFormat().equals("Splash")) {
                                params2.put("ad_type","0");  //广告类型  0=splash 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type","0");  //广告位类型  0=开屏 1=激励视频 2=原生信息流 3=插全屏 4=横幅
                                params2.put("ad_pos_type_name","开屏广告");  //广告位类型 text
                            }
                            params2.put("ad_scenes_name",placementIdParams.get("ad_scenes_name"));  //广告场景名称
                            params2.put("v_adpos_id", adSourceInfo.getTopOnPlacementId());//瀑布流广告位id
                            params2.put("stg_id",stg_id);//命中的策略id
                            params2.put("ad_ecpm_number",adSourceInfo.getEcpm());  //底价
                            params2.put("ad_ecpm_actual",ecpm);//实际ecpm
                            params2.put("ad_ecpm_estimate",adSourceInfo.getEcpm());  //理论曝光ecpm
                            params2.put("ad_ecpm_platform",ecpm);  //平台提供ecpm
                            params2.put("take",  System.currentTimeMillis() - adUnitRequestStart_time);//请求时间
                            params2.put("fill_count","0");//填充次数
                            params2.put("unit_request_num","1");//单平台请求次数
                            params2.put("priority",adSourceInfo.getAdsourceIndex());//瀑布流排序
                            params2.put("weight",adSourceInfo.getEcpmLevel());//权重
                            params2.put("crowd_pack_id",adSourceInfo.getSegmentId());//人群包id
                            params2.put("preload_type","1");  //预加载方式
                            params2.put("req_session_id",RiskControlAppInfo.user_id + adUnitRequestStart_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        HGRiskControlSystemCenter.getInstance().SSTrack("Mustang_ad_unit_request", params2);
                    }
                });
                Log.i("topon_preload", "正常 onAdSourceLoadFail: " + adSourceInfo.toString());
                break;
        }
    }
}
