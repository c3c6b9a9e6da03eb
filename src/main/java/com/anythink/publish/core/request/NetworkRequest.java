/*
 * Builds and sends the app configuration request, and reports how it went. The URL comes from
 * PublishConfig, and the body is sent as UTF-8 JSON with gzip accepted. The request parameters
 * carry the app id, the network version and the current custom parameters from
 * CustomParamsManager. request() records the start time before handing off to the base class, and
 * reportSuccess and reportFailure use it to measure the duration.
 */
package com.anythink.publish.core.request;

import android.content.Context;
import android.os.SystemClock;

import com.anythink.core.api.AdError;
import com.anythink.publish.core.common.config.CustomParamsManager;
import com.anythink.publish.core.common.report.ReportManager;
import com.anythink.publish.core.common.util.NetworkUtils;
import com.anythink.publish.core.loader.PublishConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest extends BaseRequest {

    public static final String CUSTOM_KEY = "custom";

    private static final String TAG = NetworkRequest.class.getSimpleName();

    private String appId;
    private String appKey;
    private Context context;
    /**
     * Snapshot of the custom parameters taken once, in the constructor; getRequestParams reads the
     * manager again on each call, so the two can differ if the parameters change in between.
     */
    Map<String, Object> customParams;
    /**
     * Wall-clock start in milliseconds, set by request(); both report methods subtract it from the
     * current time.
     */
    long startTime;
    long elapsedStart;

    public NetworkRequest(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
        customParams = CustomParamsManager.getInstance().getCustomParams();
    }

    @Override
    public final void request(int network, RequestListener requestListener) {
        startTime = System.currentTimeMillis();
        elapsedStart = SystemClock.elapsedRealtime();
        super.request(network, requestListener);
    }

    @Override
    protected final String getUrl() {
        return PublishConfig.getConfigUrl();
    }

    @Override
    protected final Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Accept-Encoding", "gzip");
        headers.put("Content-Type", "application/json;charset=utf-8");
        return headers;
    }

    @Override
    protected final byte[] getBody() {
        try {
            return buildRequestBody().getBytes("utf-8");
        } catch (Exception unsupportedEncodingException) {
            return buildRequestBody().getBytes();
        }
    }

    @Override
    protected final String getAppId() {
        return appId;
    }

    @Override
    protected final Context getContext() {
        return context;
    }

    @Override
    protected final String getAppKey() {
        return appKey;
    }

    @Override
    protected final JSONObject getRequestParams() {
        JSONObject params = super.getRequestParams();
        try {
            params.put("app_id", appId);
            params.put("nw_ver", NetworkUtils.getNetworkVersion());
            Map<String, Object> map = CustomParamsManager.getInstance().getCustomParams();
            if (map != null) {
                JSONObject customJson = new JSONObject();
                for (String key : map.keySet()) {
                    Object value = map.get(key);
                    if (value != null) {
                        customJson.put(key, value.toString());
                    }
                }
                params.put(CUSTOM_KEY, customJson);
            }
        } catch (JSONException ignored) {
        }
        return params;
    }

    @Override
    protected final JSONObject getEventParams() {
        return super.getEventParams();
    }

    // Attaches the custom parameters to the JSON text; returns the trimmed text unchanged if it is not valid JSON.
    @Override
    protected final Object mergeCustomData(String customData) {
        String endData = customData.trim();
        try {
            JSONObject jsonObject = new JSONObject(endData);
            // Unlike getRequestParams, values keep their own types here; for example, " {\"a\":1}
            // " with {k=v} becomes {"a":1,"custom":{"k":"v"}}, replacing any existing "custom"
            // key.
            if (customParams != null) {
                jsonObject.put(CUSTOM_KEY, new JSONObject(customParams));
            }
            endData = jsonObject.toString();
        } catch (Exception e) {
        }
        return endData;
    }

    @Override
    protected final void reportSuccess() {
        long duration = System.currentTimeMillis() - startTime;
        // Success reports the elapsed milliseconds with empty code, message and URL fields.
        ReportManager.report(true, duration, "", "", "");
    }

    @Override
    protected final void reportFailure(AdError adError) {
        long duration = System.currentTimeMillis() - startTime;
        String errorCode = adError.getPlatformCode();
        String errorMsg = adError.getPlatformMSG();
        // Failures also carry the platform's error code and message and the config URL, so they
        // can be traced to the endpoint.
        ReportManager.report(false, duration, errorCode, errorMsg, PublishConfig.getConfigUrl());
    }

    @Override
    protected final int getType() {
        return 1;
    }

    @Override
    protected final String getApiVersion() {
        return "1.0";
    }

    @Override
    protected final Map<String, Object> getExtraParams() {
        return null;
    }

    @Override
    protected final boolean isRetryable() {
        return true;
    }

    @Override
    protected final boolean shouldCache() {
        return false;
    }

    @Override
    protected final void onFinish() {

    }

}
