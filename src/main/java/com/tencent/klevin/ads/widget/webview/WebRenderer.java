package com.tencent.klevin.ads.widget.webview;

/**
 * Renders an ad in a WebView; told when its render takes longer than allowed.
 */
public interface WebRenderer {
    void onRenderTimeout(long startTime, long endTime, long elapsedMs, int code, String message);
}
