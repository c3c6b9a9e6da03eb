package com.example.HGRiskControlSystem.callback;

import org.json.JSONObject;

/**
 * Both methods receive a JSON object; onFailure gets a small error object built locally, not the
 * server body.
 */
public interface HGRiskControlSystemHttpCallBack {
    /***
     * 请求成功
     * @param jsonObject
     */
    void onSuccess(JSONObject jsonObject);

    /***
     * 请求失败
     * @param jsonObject
     */
    void onFailure(JSONObject jsonObject);
}
