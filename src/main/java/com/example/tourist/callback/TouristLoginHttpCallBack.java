/*
 * Callback that HttpUtils uses to hand a finished request's JSON result to its caller.
 */
package com.example.tourist.callback;

import org.json.JSONObject;

/*
 * 异步网络请求的回调方法
 * */
public interface TouristLoginHttpCallBack {
    void onSuccess(JSONObject data);
    void onFailure(JSONObject data);
}
