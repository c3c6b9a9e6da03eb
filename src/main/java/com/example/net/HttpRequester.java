/*
 * Performs one HTTP exchange over HttpURLConnection and turns the reply into a typed result for a
 * callback. onRequest opens the connection, sends headers and a UTF-8 body, reads the reply into a
 * Response, logs both sides, and returns Response.FAILURE on any exception. onResponse parses a
 * successful body with the app's Gson into the type that TypeUtils derives from the callback, then
 * calls the callback's onResponse or onError. The done flag, set at the start of onResponse, is
 * what isDone reports to code waiting on the exchange.
 */
package com.example.net;

import android.text.TextUtils;

import com.example.App;
import com.example.bean.ResponseModel;
import com.example.log.Logger;
import com.example.net.callback.RequestCallback;
import com.example.utils.TypeUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

/**
 * Http request。
 *
 */
public class HttpRequester<T extends ResponseModel<?>> extends BaseHttpRequester {

    private final Request request;
    private final RequestCallback<T> callback;
    /**
     * Volatile so that a write from the thread running onResponse is seen by another thread
     * polling isDone.
     */
    private volatile boolean done;
    /**
     * Set at the start of onRequest and read by logger, so the logged elapsed time covers
     * connecting, sending and reading the whole body.
     */
    private long startTime;

    public HttpRequester(Request request, RequestCallback<T> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    protected Response onRequest() {
        startTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Connect and read each time out after 3000 ms; a timeout throws, is caught below, and
            // yields Response.FAILURE.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod(request.getMethod());

            RequestBody body = request.getBody();

            Map<String, String> headers = request.getHeaders();

            String contentType = body.contentType();
            // NONE is a marker rather than a real media type, so no Content-type is sent; for
            // example application/json becomes application/json;charset=utf-8, while a value that
            // already names a charset is kept as is.
            if (!MediaType.NONE.equals(contentType)) {
                // This writes into the request's own header map, so the logged headers include it.
                headers.put("Content-type", contentType.contains("charset") ? contentType : contentType + ";charset=utf-8");
            }

            // Runs after Content-type is added, so that header is sent along with the caller's
            // headers.
            if (headers != null && !headers.isEmpty()) {
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    conn.setRequestProperty(key, value);
                }
            }

            String content = body.content();
            // An empty body opens no output stream, so a GET built with NoneBody sends only
            // headers.
            if (!TextUtils.isEmpty(content)) {
                conn.setDoOutput(true);
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }

            Response response = new Response();
            // Reading the status code is the step that sends the request and waits for the reply.
            response.setCode(conn.getResponseCode());
            response.setMessage(conn.getResponseMessage());

            // A non-success status reads the error stream instead, so the server's error body is
            // still logged and returned.
            InputStream inputStream = response.isSuccessful() ? conn.getInputStream() : conn.getErrorStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line terminators, so a multi-line body is joined with no newlines.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            response.setBody(builder.toString());

            // logger
            logger(request, response);

            return response;
        } catch (Exception e) {
            Logger.e(e);
            // Any failure, from a bad URL to a timeout, collapses into the shared FAILURE
            // response, and its cause is only logged.
            return Response.FAILURE;
        } finally {
            // Runs on both success and failure, so the connection and reader are released before
            // the response is handled.
            if (conn != null) {
                conn.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds one multi-line debug entry with request, response and elapsed time; the headers shown
     * include the Content-type added in onRequest.
     */
    private void logger(Request request, Response response) {
        Logger.d(TextUtils.join("\n",
                new String[] {
                        "request:",
                        "  - url: " + request.getUrl(),
                        "  - method: " + request.getMethod(),
                        "  - headers: " + beautifyHeaders(request.getHeaders()),
                        "  - params: " + beautifyParams(request.getBody().content()),
                        "response:",
                        "  - message: " + response.getMessage(),
                        "  - code: " + response.getCode(),
                        "  - body: " + response.getBody(),
                        "elapsed time: " + (System.currentTimeMillis() - startTime) + "ms"
                }));
    }

    /**
     * Puts each header on its own indented line under the headers entry; null or empty maps print
     * None.
     */
    private String beautifyHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return "None";
        }
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            sb.append("\n");
            sb.append("    - ");
            sb.append(entry.getKey());
            sb.append(": ");
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    private String beautifyParams(String content) {
        return TextUtils.isEmpty(content) ? "None" : content;
    }

    /**
     * A successful status with an empty body ends in onError. done is set first, so the serial
     * queue moves on even when a callback throws.
     */
    @Override
    protected void onResponse(Response response) {
        done = true;
        // 如果调用端没有设置回调函数，则默认为不关心该请求的响应值。
        if (callback == null) {
            return;
        }

        if (response.isSuccessful()) {
            String body = response.getBody();
            if (TextUtils.isEmpty(body)) {
                Logger.e("response: %s", response);
                callback.onError("The response body is null");
                return;
            }

            try {
                // The target type comes from the callback instance, so the JSON is parsed into
                // whatever ResponseModel subtype that callback declares.
                Type type = TypeUtils.getType(callback);
                T result = App.getGson().fromJson(body, type);

                // Gson returns null for a body such as the JSON literal null, and that case goes
                // to onError with the HTTP message instead.
                if (response.isSuccessful() && result != null) {
                    // 这里的原始响应体是用户自定义的类型中的某个字段
                    result.setRawBody(body);
                    callback.onResponse(result);
                } else {
                    if (result != null) {
                        callback.onError(result.getMessage());
                    } else {
                        callback.onError(response.getMessage());
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
                // Parse or callback failures are passed to onError.
                callback.onError(e.getLocalizedMessage());
            }
        } else {
            // Non-success statuses, including Response.FAILURE, report only the status message;
            // the error body read in onRequest is not passed on.
            callback.onError(response.getMessage());
        }
    }

    public Request getRequest() {
        return request;
    }

    public RequestCallback<T> getCallback() {
        return callback;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Performs no checks; a null callback makes the response ignored, as onResponse shows.
     */
    public static class Builder<T extends ResponseModel<?>> {
        private Request request;
        private RequestCallback<T> callback;

        public Builder<T> request(Request request) {
            this.request = request;
            return this;
        }

        public Builder<T> callback(RequestCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public HttpRequester<T> build() {
            return new HttpRequester<>(request, callback);
        }
    }
}
