package com.example.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a string map into query text or JSON text.
 */
public class MapConverter {

    /**
     * "k1=v1&k2=v2" in the map's iteration order; keys and values are taken as they are, so encode
     * them first.
     */
    public static String toQueries(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * A JSON object of the map's entries; a null map gives "", so no body is sent.
     */
    public static String toJson(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        return new JSONObject(params).toString();
    }
}
