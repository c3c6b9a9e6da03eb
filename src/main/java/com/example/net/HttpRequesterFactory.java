/*
 * Static entry points that turn a URL, headers, params and a content type into a Request and run
 * it through a new HttpRequester. Shorter overloads fill in null headers and a default content
 * type, then forward to the full form for each method. GET moves params into the query string,
 * while POST and PUT encode them as a body chosen by createRequestBody. Every path ends in
 * request, which builds the Request and starts it with the given callback.
 */
package com.example.net;

import com.example.bean.ResponseModel;
import com.example.net.callback.RequestCallback;

import java.util.Map;

/**
 * A factory provides a way to execute http requests.
 *
 */
public class HttpRequesterFactory {

    /**
     * With no params, NONE is passed explicitly so the request has no body and no Content-type.
     */
    public static <T extends ResponseModel<?>> void get(
            String url,
            RequestCallback<T> callback
    ) {
        get(url, null, null, MediaType.NONE, callback);
    }

    public static <T extends ResponseModel<?>> void get(
            String url,
            Map<String, String> params,
            RequestCallback<T> callback
    ) {
        get(url, null, params, callback);
    }

    /**
     * GET defaults to JSON; params go into the query string, with no body and no Content-type.
     */
    public static <T extends ResponseModel<?>> void get(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            RequestCallback<T> callback
    ) {
        get(url, headers, params, MediaType.JSON, callback);
    }

    public static <T extends ResponseModel<?>> void get(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            String contentType,
            RequestCallback<T> callback
    ) {
        // Non-null params are encoded into the URL, and the body and content type are cleared. For
        // example, a params map with q set to a value is appended to the URL after a question
        // mark, and the request carries a NoneBody.
        if (params != null) {
            // A GET carries its params in the query string and sends no body.
            url = new UrlBuilder().url(url).params(params).build();
            params = null;
            contentType = MediaType.NONE;
        }
        request(url, Method.GET, headers, params, contentType, callback);
    }

    public static <T extends ResponseModel<?>> void post(
            String url,
            Map<String, String> params,
            RequestCallback<T> callback
    ) {
        // POST and PUT default to a JSON body built from params.
        post(url, null, params, callback);
    }

    public static <T extends ResponseModel<?>> void post(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            RequestCallback<T> callback
    ) {
        post(url, headers, params, MediaType.JSON, callback);
    }


    public static <T extends ResponseModel<?>> void post(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            String contentType,
            RequestCallback<T> callback
    ) {
        request(url, Method.POST, headers, params, contentType, callback);
    }

    public static <T extends ResponseModel<?>> void put(
            String url,
            Map<String, String> params,
            RequestCallback<T> callback
    ) {
        put(url, null, params, callback);
    }

    public static <T extends ResponseModel<?>> void put(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            RequestCallback<T> callback
    ) {
        put(url, headers, params, MediaType.JSON, callback);
    }

    public static <T extends ResponseModel<?>> void put(
            String url,
            Map<String, String> headers,
            Map<String, String> params,
            String contentType,
            RequestCallback<T> callback
    ) {
        request(url, Method.PUT, headers, params, contentType, callback);
    }

    /**
     * Any method string and content type can be combined here; the factory methods above only fix
     * common pairs.
     */
    public static <T extends ResponseModel<?>> void request(
            String url, String method,
            Map<String, String> headers,
            Map<String, String> params,
            String contentType,
            RequestCallback<T> callback
    ) {
        Request request = new Request.Builder()
                .url(url)
                .method(method)
                .headers(headers)
                .body(createRequestBody(params, contentType))
                .build();
        new HttpRequester.Builder<T>()
                .request(request)
                .callback(callback)
                .build()
                .request();
    }

    private static RequestBody createRequestBody(Map<String, String> params, String contentType) {
        // Switching on a null contentType throws NullPointerException; an unknown value throws
        // IllegalArgumentException. Either way this happens on the caller's thread, before any
        // connection is opened.
        switch (contentType) {
            case MediaType.NONE:
                return new NoneBody();
            case MediaType.JSON:
                return JsonBody.create(params);
            case MediaType.FORM_URLENCODED:
                // Each param becomes one form field, in the map's iteration order.
                FormBody.Builder builder = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
                return builder.build();
            default:
                throw new IllegalArgumentException("An unsupported contentType parameter, contentType is " + contentType);
        }
    }
}
