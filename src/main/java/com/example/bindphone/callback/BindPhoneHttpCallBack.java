/*
 * Receives the outcome of one HttpUtils request as a JSON object.
 */
package com.example.bindphone.callback;

import org.json.JSONObject;

/**
  * 类功能描述：网络请求回调
  */

public interface BindPhoneHttpCallBack {
    void onSuccess(JSONObject jsonObject);
    void onFailure(JSONObject jsonObject);
}
