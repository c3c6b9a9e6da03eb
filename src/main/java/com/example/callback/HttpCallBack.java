/*
 * Callback that receives a JSONObject on both success and failure.
 */
package com.example.callback;

import org.json.JSONObject;

public interface HttpCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFailure(JSONObject jsonObject);
}
