/*
 * Two-method callback that reports an outcome as a JSONObject, on success or on failure.
 */
package com.example.wxutils.callback;

import org.json.JSONObject;

/**
 * 描述：微信登陆的结果回调接口
 */
public interface WXCallBack {
    abstract void onSuccess(JSONObject jsonObject);
    abstract void onFail(JSONObject jsonObject);
}
