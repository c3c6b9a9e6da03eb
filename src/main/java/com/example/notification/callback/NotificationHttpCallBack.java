/*
 * Callback that HttpUtils calls with the parsed JSON reply, or with failure details.
 */
package com.example.notification.callback;

import org.json.JSONObject;

public interface NotificationHttpCallBack {
    public void onSuccess(JSONObject jsonObject);

    public void onFailure(JSONObject jsonObject);
}
