/*
 * Receives HttpUtils results: the server's JSON on success, an error object otherwise.
 */
package com.example.realnameauthentication.callback;

import org.json.JSONObject;

public interface AuthenticationHttpCallBack {
    void onFailure(JSONObject responseMsg);
    void onSuccess(JSONObject responseMsg);
}
