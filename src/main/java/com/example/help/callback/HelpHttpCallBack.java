/*
 * Receives the parsed server JSON on success, or a small error object on failure.
 */
package com.example.help.callback;

import org.json.JSONObject;

public interface HelpHttpCallBack {
    void onSuccess(JSONObject data);

    void onFailure(JSONObject data);
}
