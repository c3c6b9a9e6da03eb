/*
 * Turns a bean, serialized with the app's Gson, or JSON text into an org.json JSONObject.
 */
package com.example.utils;

import com.example.App;
import com.example.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanConverter {
    public static JSONObject toJsonObject(Object bean) {
        return toJsonObject(App.getGson().toJson(bean));
    }

    public static JSONObject toJsonObject(String jsonString) {
        // Starts empty, so unparsable text is logged and yields an empty object instead of
        // throwing.
        JSONObject jobj = new JSONObject();
        try {
            jobj = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.e(e);
        }
        return jobj;
    }
}
