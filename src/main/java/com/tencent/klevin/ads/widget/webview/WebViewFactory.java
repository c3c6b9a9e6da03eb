/*
 * Creates one web view, on the system engine or on X5 depending on AdConfigStore's flag, and wraps
 * it in a DefaultWebView. The common settings from WebViewConfigurator are applied first. Wide
 * viewport, long click and both scrollbars are then turned off, and the view is switched to a
 * software layer.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;
import android.webkit.WebSettings;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.component.webview.BaseWebViewFactory;
import com.tencent.klevin.component.webview.api.BaseWebView;

public class WebViewFactory extends BaseWebViewFactory {

    public WebViewFactory(Context context) {
        super(context);
    }

    /**
     * Any Throwable during creation is logged and turned into a null return, so WebViewManager and
     * WebViewPool receive null when building fails.
     */
    public WebViewHandle create() {
        try {
            BaseWebView webView;

            final boolean useX5 = AdConfigStore.getInstance().isX5Enabled();
            if (!useX5) {
                webView = super.createSystemWebView();
            } else {
                webView = super.createX5WebView();
            }
            WebSettings webSetting = webView.getWebSettings();
            WebViewConfigurator.configure(context, webSetting);

            webSetting.setUseWideViewPort(false);

            webView.setWebViewLayerTypeSoft();

            webView.disableLongClick();
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            return new DefaultWebView(webView);
        } catch (Throwable e) {
            Logger.error("KLEVINSDK_WebAd", "create webview install failed: " + e.getMessage(), e);
            e.printStackTrace();
            return null;
        }
    }
}
