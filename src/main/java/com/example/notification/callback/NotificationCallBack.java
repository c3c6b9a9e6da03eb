/*
 * Callback with one success and one failure method, each receiving a JSONObject.
 */
package com.example.notification.callback;

import org.json.JSONObject;

public interface NotificationCallBack {
   public void onSuccess(JSONObject object);

   public void onFail(JSONObject object);
}
