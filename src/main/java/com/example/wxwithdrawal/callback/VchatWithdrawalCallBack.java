/*
 * Receives a JSON result on success, or a bare failure signal.
 */
package com.example.wxwithdrawal.callback;

import org.json.JSONObject;

//数据结果回调接口
public interface VchatWithdrawalCallBack {
    public void onSuccess(JSONObject jsonObject);
    public void onFail();

}
