package com.example.server.callback;

import org.json.JSONObject;

/**
 * Both methods are called from HttpUtils.onPostExecute, so they run on the main thread.
 */
public interface ServerHttpCallBack {
    /**
     * @param jsonObject    网络请求成功之后的json
     */
    void onSuccess(JSONObject jsonObject);

    /**
     * 网络请求失败的回调
     * @param jsonObject
     */
    void onFailure(JSONObject jsonObject);

}
