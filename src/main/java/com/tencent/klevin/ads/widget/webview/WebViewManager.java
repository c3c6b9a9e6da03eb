/*
 * Process-wide singleton that hands out and takes back web views, either through a warm-up
 * WebViewPool or by creating and destroying them directly. init reads the pool flag from
 * AdConfigStore and creates or drains the pool to match. acquire and release route through the
 * pool only while the flag is on and a pool exists. All three are synchronized on the instance.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.config.AdConfigStore;

public class WebViewManager {

    private Context context;
    private volatile WebViewPool pool;
    private volatile boolean enabled = false;

    public static WebViewManager getInstance() {
        return Holder.INSTANCE;
    }

    private WebViewHandle createWebView(Context context) {
        return new WebViewFactory(context).create();
    }

    /**
     * Keeps only an application-level context, so the pool never holds an activity. Can be called
     * repeatedly: a flag turned off drains and drops the pool, and a flag turned on creates one
     * only when none exists.
     */
    public synchronized void init(Context context) {
        if (context == null) {
            this.context = KlevinSdk.getInstance().getContext();
        } else {
            this.context = context.getApplicationContext();
        }

        boolean poolEnabled = AdConfigStore.getInstance().isWebviewPoolEnabled();
        if (!poolEnabled && pool != null) {
            pool.drain();
            pool = null;
        }

        if (poolEnabled && pool == null) {
            pool = new WebViewPool();
            pool.init(this.context);
        }

        this.enabled = poolEnabled;
    }

    /**
     * Before init, enabled is false, so every call builds a fresh web view; the result is null
     * when building fails.
     */
    public synchronized WebViewHandle acquire(Context activityContext) {
        WebViewHandle webView;
        if (enabled && pool != null) {
            webView = pool.obtain(activityContext);
        } else {//创建新的
            webView = createWebView(activityContext);
        }
        return webView;
    }

    /**
     * With pooling off, the view is detached from its parent and destroyed; with it on, the pool
     * gets the application context stored by init.
     */
    public synchronized void release(WebViewHandle webView) {
        if (enabled && pool != null) {
            pool.release(webView, context);
        } else { //销毁回收
            destroyWebView(webView);
        }
    }

    private void destroyWebView(WebViewHandle webView) {
        if (webView != null) {
            View view = webView.getWebView();
            if (view != null) {
                ViewParent viewParent = view.getParent();
                if (viewParent != null && viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(view);
                }
            }
            webView.destroySafely();
        }
    }

    /**
     * The nested holder is initialized on the first getInstance call, and the JVM runs that
     * initialization only once.
     */
    private static final class Holder {
        private static final WebViewManager INSTANCE = new WebViewManager();
    }
}
