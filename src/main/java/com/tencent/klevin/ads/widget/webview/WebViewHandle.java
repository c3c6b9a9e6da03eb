/*
 * The handle type the pool, manager and factory pass around, adding nothing to BaseWebView.
 */
package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.component.webview.api.BaseWebView;

public interface WebViewHandle extends BaseWebView {
}
