/*
 * Adapts android.webkit.WebView to BaseWebView, creating the view on construction. A destroyed
 * flag, set once by destroySafely, turns later loadUrl and destroySafely calls into no-ops; the
 * other methods still reach the underlying WebView.
 */
package com.tencent.klevin.component.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.klevin.component.webview.api.BaseWebView;

/**
 * The platform's WebView as a BaseWebView.
 */
class SystemWebView implements BaseWebView {
    private final WebView webView;
    private boolean destroyed;

    SystemWebView(Context context) {
        webView = new WebView(context);
    }

    @Override
    public WebSettings getWebSettings() {
        return webView.getSettings();
    }

    @Override
    public void setWebViewLayerTypeSoft() {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void disableLongClick() {
        webView.setLongClickable(false);
        // setOnLongClickListener makes the view long-clickable again, so it is this listener
        // returning true that consumes each long press.
        webView.setOnLongClickListener(v -> true);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        webView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public View getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        if (!destroyed) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void destroySafely() {
        if (!destroyed) {
            // Set before stopping, so a second call skips both stopLoading and destroy.
            destroyed = true;
            webView.stopLoading();
            webView.destroy();
        }
    }
}
