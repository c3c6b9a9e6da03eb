/*
 * Callback interface through which the tourist-login result is delivered as a JSONObject on
 * success or failure.
 */
package com.example.tourist.callback;

import org.json.JSONObject;

/*
*  获取游客登录的回调方法
* */
public interface TouristLoginCallBack {
    void onSuccess(JSONObject data);
    void onFail(JSONObject data);
}
