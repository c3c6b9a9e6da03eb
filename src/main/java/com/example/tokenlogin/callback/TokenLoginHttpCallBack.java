/*
 * Receives the outcome of an HttpUtils request as JSON, success or failure.
 */
package com.example.tokenlogin.callback;

import org.json.JSONObject;

public interface TokenLoginHttpCallBack {
	public void onSuccess(JSONObject response);
	
	public void onFailure(JSONObject response);
}
