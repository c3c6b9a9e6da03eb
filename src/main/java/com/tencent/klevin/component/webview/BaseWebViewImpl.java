/*
 * Wraps another BaseWebView and forwards each of its eight methods to it unchanged, adding no
 * behaviour of its own, so callers can hold this type while the engine-specific view stays behind
 * it.
 */
package com.tencent.klevin.component.webview;

import android.view.View;
import android.webkit.WebSettings;

import com.tencent.klevin.component.webview.api.BaseWebView;

/**
 * A BaseWebView that passes every call to the one it wraps.
 */
public class BaseWebViewImpl implements BaseWebView {
    /**
     * Every method delegates here without a check, so a null view fails on the first call.
     */
    private final BaseWebView webView;

    public BaseWebViewImpl(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public WebSettings getWebSettings() {
        return webView.getWebSettings();
    }

    @Override
    public void setWebViewLayerTypeSoft() {
        webView.setWebViewLayerTypeSoft();
    }

    @Override
    public void disableLongClick() {
        webView.disableLongClick();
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
        return webView.getWebView();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void destroySafely() {
        // Whether repeated calls are harmless depends on the wrapped view.
        webView.destroySafely();
    }
}
