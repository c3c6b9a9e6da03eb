/*
 * Receives the outcome of an HttpUtils request on the UI thread: the parsed response body on
 * success, or a small JSON object with failure details.
 */
package com.example.wxutils.callback;

import org.json.JSONObject;

/**
 * 描述：网络请求结果回调接口
 */
public interface WXHttpCallBack {
    void onSuccess(JSONObject jsonObject);
    void onFailure(JSONObject jsonObject);
}
