/*
 * Hands an HTTP request's parsed JSON reply to the caller on success, or a JSON error object on
 * failure.
 */
package com.example.wxwithdrawal.callback;

import org.json.JSONObject;

//http 数据结果回调接口
public interface VchatWithdrawalHttpCallBack {
    public void onSuccess(JSONObject jsonObject);
    public void onFailure(JSONObject jsonObject);
}
