/*
 * Receives the JSON outcome of an HttpUtils request, delivered on the main thread.
 */
package com.example.aboutus.callback;

import org.json.JSONObject;

/**
 * 网络请求结果回调
 */
public interface AboutUsHttpCallBack {

    void onSuccess(JSONObject jsonObject);

    void onFailure(JSONObject jsonObject);
}
