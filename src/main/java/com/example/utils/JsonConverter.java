package com.example.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns JSON objects into string maps.
 */
public class JsonConverter {

    /**
     * The top-level entries of the object, each value as its text (String.valueOf), so values such
     * as numbers or an Editable become strings.
     */
    public static Map<String, String> toMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(jsonObject.opt(key)));
        }
        return map;
    }
}
