/*
 * Receives HttpUtils results as JSON objects: full response, or error.
 */
package com.example.antiaddiction.callback;

import org.json.JSONObject;

public interface AntiAddictionHttpCallBack {
    void onSuccess(JSONObject data);    //请求成功
    void onFailure(JSONObject error);    //请求失败
}
