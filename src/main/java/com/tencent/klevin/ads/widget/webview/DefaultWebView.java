/*
 * The concrete handle returned by WebViewFactory: it adds no behaviour and only joins
 * BaseWebViewImpl's wrapper to the WebViewHandle type.
 */
package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.component.webview.BaseWebViewImpl;
import com.tencent.klevin.component.webview.api.BaseWebView;

public class DefaultWebView extends BaseWebViewImpl implements WebViewHandle {

    public DefaultWebView(BaseWebView webView) {
        super(webView);
    }

}
