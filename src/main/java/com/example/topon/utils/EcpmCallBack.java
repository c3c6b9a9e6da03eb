/*
 * Callback that receives a JSON result on success or a JSON error object on failure.
 */
package com.example.topon.utils;

import org.json.JSONObject;

public interface EcpmCallBack {
    void onSuccess(JSONObject responeData);
    void onFailure(JSONObject loadErr);
}
