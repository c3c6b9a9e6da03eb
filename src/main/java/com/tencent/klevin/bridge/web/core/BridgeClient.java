package com.tencent.klevin.bridge.web.core;

import android.webkit.WebView;

import com.tencent.klevin.utils.UiThreadHelper;

import org.json.JSONObject;

/**
 * Sends events to the H5 page in a WebView: calls the page's
 * window.KlevinBridge.onEvent(name, data) and hands what it returns to the callback.
 */
public class BridgeClient {
    private final WebView webView;

    public BridgeClient(WebView webView) {
        this.webView = webView;
    }

    public void sendEvent(String name, JSONObject data, final Callback callback) {
        final String script = "window.KlevinBridge && window.KlevinBridge.onEvent(" + JSONObject.quote(name) + ", " + data + ")";
        UiThreadHelper.post(() -> webView.evaluateJavascript(script, value -> {
            if (callback != null) {
                callback.onResult(value);
            }
        }));
    }

    /** What the page answered, as JSON text ("null" when it has no bridge). */
    public interface Callback {
        void onResult(String value);
    }
}
