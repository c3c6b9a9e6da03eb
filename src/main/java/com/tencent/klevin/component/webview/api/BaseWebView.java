package com.tencent.klevin.component.webview.api;

import android.view.View;
import android.webkit.WebSettings;

/**
 * A WebView of whichever engine, as the SDK uses it.
 */
public interface BaseWebView {
    WebSettings getWebSettings();

    void setWebViewLayerTypeSoft();

    void disableLongClick();

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    View getWebView();

    void loadUrl(String url);

    /** Stops and destroys the view; safe to call on a view already destroyed. */
    void destroySafely();
}
