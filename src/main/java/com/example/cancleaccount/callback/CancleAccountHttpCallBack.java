/*
 * Gets the parsed response from HttpUtils on success, or an object with msg or catchMsg on
 * failure.
 */
package com.example.cancleaccount.callback;

import org.json.JSONObject;

public interface CancleAccountHttpCallBack {
    void onSuccess(JSONObject jsonObject);

    void onFailure(JSONObject jsonObject);
}
