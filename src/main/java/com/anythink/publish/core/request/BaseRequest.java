package com.anythink.publish.core.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.anythink.core.api.AdError;
import com.anythink.core.api.ErrorCode;
import com.anythink.publish.core.loader.sdk.PublishManager;
import com.anythink.publish.core.loader.util.DeviceInfoUtil;
import com.anythink.publish.core.loader.util.Logger;
import com.anythink.publish.core.loader.util.SPUtil;
import com.anythink.publish.core.loader.util.thread.BackgroundExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * An HTTP POST of the layer, sent on a worker thread. A subclass gives the URL, the headers, the
 * body and what to do with the answer.
 * <p>
 * The listener hears onStart, then either onSuccess with mergeCustomData(answer text) for a 2xx
 * answer, or onError once the retries are spent. A gzip-encoded answer is unzipped. Each failed
 * attempt is reported through reportFailure; a retryable request is sent again up to MAX_RETRIES
 * times, RETRY_DELAY_MILLIS times the attempt number later. A request that shouldCache() keeps its
 * last answer and falls back to it when every attempt failed. onFinish() ends every request.
 */
public abstract class BaseRequest {
    private static final String TAG = BaseRequest.class.getSimpleName();
    private static final int MAX_RETRIES = 2;
    private static final long RETRY_DELAY_MILLIS = 500;
    private static final int TIMEOUT_MILLIS = 15000;
    private static final String CACHE_FILE = "publish_sdk_request_cache";

    /**
     * @param attempt 0 for the first try; a retry calls this again with the next number
     */
    public void request(final int attempt, final RequestListener requestListener) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                send(attempt, requestListener);
            }
        };
        if (attempt == 0) {
            BackgroundExecutor.getInstance().execute(send);
        } else {
            BackgroundExecutor.getInstance().executeDelayed(send, RETRY_DELAY_MILLIS * attempt);
        }
    }

    private void send(int attempt, RequestListener requestListener) {
        if (attempt == 0) {
            requestListener.onStart();
        }
        Logger.info(TAG, "request " + getUrl() + ", app " + getAppId() + ", attempt " + attempt);
        int status = 0;
        String error;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            try {
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                Map<String, String> headers = getHeaders();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                byte[] body = getBody();
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = read(in, "gzip".equalsIgnoreCase(connection.getContentEncoding()));
                if (status >= 200 && status < 300) {
                    if (shouldCache()) {
                        SPUtil.putString(getContext(), CACHE_FILE, cacheKey(), text);
                    }
                    requestListener.onSuccess(mergeCustomData(text));
                    reportSuccess();
                    onFinish();
                    return;
                }
                error = "HTTP " + status + ": " + text;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            error = e.getClass().getSimpleName() + ": " + e.getMessage();
        }
        AdError adError = ErrorCode.getErrorCode("9999", String.valueOf(status), error);
        reportFailure(adError);
        if (isRetryable() && attempt < MAX_RETRIES) {
            request(attempt + 1, requestListener);
            return;
        }
        String cached = shouldCache() ? SPUtil.getString(getContext(), CACHE_FILE, cacheKey(), "") : "";
        if (!cached.isEmpty()) {
            requestListener.onSuccess(mergeCustomData(cached));
        } else {
            requestListener.onError(error);
        }
        onFinish();
    }

    private String cacheKey() {
        return getUrl() + "|" + getAppId() + "|" + getAppKey();
    }

    private static String read(InputStream in, boolean gzip) throws IOException {
        if (in == null) {
            return "";
        }
        InputStream stream = gzip ? new GZIPInputStream(in) : in;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            stream.close();
        }
    }

    /**
     * The JSON text of the body: the request params, the event params, then the extra params.
     */
    protected String buildRequestBody() {
        JSONObject body = getRequestParams();
        try {
            putAll(body, getEventParams());
            Map<String, Object> extra = getExtraParams();
            if (extra != null) {
                putAll(body, new JSONObject(extra));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "buildRequestBody: " + e.getMessage());
        }
        return body.toString();
    }

    private static void putAll(JSONObject target, JSONObject source) throws JSONException {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.get(key));
        }
    }

    /** The app and device the request comes from, and the request's type and API version. */
    protected JSONObject getRequestParams() {
        JSONObject params = new JSONObject();
        Context context = getContext();
        try {
            params.put("os_vn", Build.VERSION.RELEASE);
            params.put("os_vc", Build.VERSION.SDK_INT);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("package_name", context.getPackageName());
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("app_vn", info.versionName);
                params.put("app_vc", info.versionCode);
            } catch (Exception e) {
                Logger.warn(TAG, "no package info: " + e.getMessage());
            }
            params.put("sdk_ver", PublishManager.getSDKVersionName());
            params.put("req_type", getType());
            params.put("api_ver", getApiVersion());
        } catch (JSONException e) {
            Logger.error(TAG, "getRequestParams: " + e.getMessage());
        }
        return params;
    }

    /** When and from which session and network the request is sent. */
    protected JSONObject getEventParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("ts", System.currentTimeMillis());
            params.put("session_id", PublishManager.getInstance().getSessionId());
            params.put("nw_type", DeviceInfoUtil.getNetworkType());
        } catch (JSONException e) {
            Logger.error(TAG, "getEventParams: " + e.getMessage());
        }
        return params;
    }

    protected abstract String getUrl();

    protected abstract Map<String, String> getHeaders();

    protected abstract byte[] getBody();

    protected abstract String getAppId();

    protected abstract Context getContext();

    protected abstract String getAppKey();

    /** The answer text as the listener gets it. */
    protected abstract Object mergeCustomData(String customData);

    protected abstract void reportSuccess();

    protected abstract void reportFailure(AdError adError);

    protected abstract int getType();

    protected abstract String getApiVersion();

    /** Params added to the body; null for none. */
    protected abstract Map<String, Object> getExtraParams();

    protected abstract boolean isRetryable();

    protected abstract boolean shouldCache();

    protected abstract void onFinish();
}
