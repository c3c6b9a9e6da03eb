/*
 * A request body holding the params map converted to JSON by MapConverter, labeled
 * application/json, to which HttpRequester adds a UTF-8 charset.
 */
package com.example.net;

import com.example.utils.MapConverter;

import java.util.Map;

/**
 * A request body with contentType is application/json.
 *
 */
public class JsonBody implements RequestBody {

    private final String content;

    public JsonBody(String content) {
        this.content = content;
    }


    public static JsonBody create(Map<String, String> params) {
        return new JsonBody(MapConverter.toJson(params));
    }

    @Override
    public String content() {
        return content;
    }

    @Override
    public String contentType() {
        return MediaType.JSON;
    }
}
