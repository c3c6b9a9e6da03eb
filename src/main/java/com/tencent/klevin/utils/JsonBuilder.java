/*
 * Wraps a JSONObject so that several puts can be chained and the result taken with build().
 */
package com.tencent.klevin.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject in one expression.
 */
public class JsonBuilder {
    private final JSONObject json = new JSONObject();

    public static JsonBuilder create() {
        return new JsonBuilder();
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // Turns the checked JSONException from put, for example for a NaN value, into an
            // unchecked one so the chain needs no try block.
            throw new IllegalArgumentException(key, e);
        }
        return this;
    }

    public JSONObject build() {
        // Returns the builder's own object, so later puts on the same builder change it too.
        return json;
    }
}
