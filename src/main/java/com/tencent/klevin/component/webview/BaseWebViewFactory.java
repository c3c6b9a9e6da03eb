package com.tencent.klevin.component.webview;

import android.content.Context;

import com.tencent.klevin.component.webview.api.BaseWebView;

/**
 * Creates the SDK's WebViews on the given context.
 */
public class BaseWebViewFactory {
    protected final Context context;

    public BaseWebViewFactory(Context context) {
        this.context = context;
    }

    protected BaseWebView createSystemWebView() {
        return new SystemWebView(context);
    }

    /** The X5 engine is not part of this build: the system WebView stands in for it. */
    protected BaseWebView createX5WebView() {
        return createSystemWebView();
    }
}
