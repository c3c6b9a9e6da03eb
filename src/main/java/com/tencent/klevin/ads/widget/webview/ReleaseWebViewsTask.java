/*
 * Runnable that WebViewPool.drain posts to the UI thread to destroy every web view the pool still
 * holds. It reads and changes the pool's package-visible latestWebView and webViews directly, and
 * reports errors instead of throwing.
 */
package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.base.log.Logger;

import java.lang.ref.WeakReference;
import java.util.Iterator;

class ReleaseWebViewsTask implements Runnable {
    final WebViewPool pool;

    ReleaseWebViewsTask(WebViewPool pool) {
        this.pool = pool;
    }

    @Override
    public void run() {
        try {
            // The unclaimed warm view goes first: removeFromList destroys it and drops its entry,
            // so the loop below will not touch it again.
            if (pool.latestWebView != null) {
                pool.removeFromList(pool.latestWebView);
                pool.latestWebView = null;
            }

            // Entries whose view was already garbage-collected are skipped and stay in the list;
            // only live views are destroyed and removed.
            Iterator<WeakReference<WebViewHandle>> iterator = pool.webViews.iterator();
            while (iterator.hasNext()) {
                WeakReference<WebViewHandle> weakReference = iterator.next();
                WebViewHandle webView = weakReference != null ? weakReference.get() : null;
                if (webView != null) {
                    webView.destroySafely();
                    Logger.info("KLEVINSDK_WebViewPool", "releaseWebViews: " + webView);
                    iterator.remove();
                }
            }
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
