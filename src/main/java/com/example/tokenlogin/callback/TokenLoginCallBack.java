/*
 * Receives a token login result as JSON, either success or failure.
 */
package com.example.tokenlogin.callback;

import org.json.JSONObject;

public interface TokenLoginCallBack {
    public void onSuccess(JSONObject response);

    public void onFail(JSONObject response);
}
