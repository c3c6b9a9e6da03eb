/*
 * Builds a URL with a query string from a base URL and parameters. UrlEncodeUtils encodes keys and
 * values unless an Encoded variant is used.
 */
package com.example.net;

import com.example.utils.MapConverter;
import com.example.utils.UrlEncodeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Build url.
 *
 */
public class UrlBuilder {

    private String url;

    private Map<String, String> params = new HashMap<>();

    public UrlBuilder() {}

    public UrlBuilder url(String url) {
        this.url = url;
        return this;
    }

    public UrlBuilder addParameter(String key, String value) {
        return addParameterEncoded(UrlEncodeUtils.encode(key), UrlEncodeUtils.encode(value));
    }

    public UrlBuilder addParameterEncoded(String key, String value) {
        params.put(key, value);
        return this;
    }

    public UrlBuilder params(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            result.put(UrlEncodeUtils.encode(entry.getKey()), UrlEncodeUtils.encode(entry.getValue()));
        }
        return paramsEncoded(result);
    }

    public UrlBuilder paramsEncoded(Map<String, String> params) {
        // Replaces the whole map, so parameters added earlier with addParameter are discarded.
        this.params = params;
        return this;
    }

    public String build() {
        // With no params, the base URL is returned unchanged; otherwise a question mark and the
        // MapConverter query string are appended.
        return params.isEmpty() ? url : url + "?" + MapConverter.toQueries(params);
    }
}
