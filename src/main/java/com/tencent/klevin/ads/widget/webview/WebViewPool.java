/*
 * Keeps one pre-built web view warm so an ad page can get a ready instance. init schedules a
 * warm-up; obtain hands out the warm view, repointed at the caller's context, then schedules the
 * next one, or builds a view on the spot when none is ready. release blanks, detaches and destroys
 * a view. drain cancels pending warm-ups and posts ReleaseWebViewsTask to destroy the rest.
 * webViews tracks created views weakly; latestWebView is the single unclaimed warm view.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.utils.UiThreadHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * webview 池
 */
public class WebViewPool {

    /**
     * 所有的webview
     */
    List<WeakReference<WebViewHandle>> webViews = new ArrayList<>();

    /**
     * 最新创建的webview
     */
    WebViewHandle latestWebView = null;

    /**
     * Set once by init and never cleared, drain included; WebViewManager creates a new pool rather
     * than re-initializing a drained one.
     */
    private volatile boolean initialized = false;

    /**
     * Pending warm-up jobs of both kinds; scheduleWarmUp adds one only when both queues are empty,
     * so at most one job is outstanding.
     */
    private Queue<IdleCreateHandler> idleHandlers = new LinkedBlockingQueue<>();
    private Queue<CreateWebViewTask> delayedTasks = new LinkedBlockingQueue<>();

    /**
     * Called from a warm-up job on the main thread. The application context is wrapped in a
     * MutableContextWrapper so that obtain can later repoint it at an activity.
     */
    private synchronized void createNewWebView(Context context) {
        WebViewHandle webView = buildWebView(new MutableContextWrapper(context.getApplicationContext()));
        Logger.info("KLEVINSDK_WebViewPool", "createNewWebView: " + webView);
        if (webView != null) {
            webViews.add(new WeakReference<>(webView));
            latestWebView = webView;
            Logger.info("KLEVINSDK_WebViewPool", "createNewWebView add webview: " + latestWebView);
        }
    }

    /**
     * Does nothing while a job is pending, so repeated calls still build one view. On the main
     * thread the build waits until the message queue is idle; on other threads it is posted to the
     * UI thread after 2000 ms.
     */
    private void scheduleWarmUp(Context context) {
        if (idleHandlers.size() == 0 && delayedTasks.size() == 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                IdleCreateHandler handler = new IdleCreateHandler(this, context, Looper.myQueue());
                Looper.myQueue().addIdleHandler(handler);
                idleHandlers.add(handler);
            } else {
                CreateWebViewTask task = new CreateWebViewTask(this, context);
                UiThreadHelper.postDelayed(task, 2000);
                delayedTasks.add(task);
            }
        }
    }

    /**
     * Only the first call schedules a warm-up; later calls just log.
     */
    public synchronized void init(Context context) {
        Logger.info("KLEVINSDK_WebViewPool", "init");
        if (initialized) {
            return;
        }
        scheduleWarmUp(context.getApplicationContext());
        initialized = true;
    }

    /**
     * The warm view is used only if its context could be rebound. Otherwise a view is built on the
     * calling thread, bound, and tracked, but it does not become latestWebView and no warm-up is
     * scheduled. Example: the first obtain after warm-up returns the warm view and schedules
     * another; a second obtain before that job runs builds its own.
     */
    public synchronized WebViewHandle obtain(Context context) {
        WebViewHandle newWebView;

        // 从空闲列表中获取
        if (latestWebView != null && bindContext(latestWebView, context)) {
            newWebView = latestWebView;
            latestWebView = null;
            scheduleWarmUp(context.getApplicationContext());
        } else {
            Logger.info("KLEVINSDK_WebViewPool", "create new webview on current thread");
            newWebView = buildWebView(new MutableContextWrapper(context.getApplicationContext()));
            if (newWebView != null) {
                bindContext(newWebView, context);
                webViews.add(new WeakReference<>(newWebView));
                Logger.info("KLEVINSDK_WebViewPool", "createNewWebView: " + newWebView);
            }
        }
        Logger.info("KLEVINSDK_WebViewPool", "getWebView: " + newWebView);
        return newWebView;
    }

    /**
     * 清理webview数据
     */
    private void clearWebView(WebViewHandle webView) {
        if (webView != null) {
            // Loading about:blank drops the previous page before the view is detached; the cast
            // assumes the parent is a ViewGroup.
            webView.loadUrl("about:blank");
            View view = webView.getWebView();
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * 设置webview的context
     */
    private boolean bindContext(WebViewHandle webView, Context activityContext) {
        // Returns true only when the view's context is a MutableContextWrapper, as for views built
        // by this pool; other views are left unchanged and false is returned.
        if (webView != null && webView.getWebView() != null && webView.getWebView().getContext() != null) {
            Context base = webView.getWebView().getContext();
            if (base instanceof MutableContextWrapper) {
                ((MutableContextWrapper) base).setBaseContext(activityContext);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches by identity, destroys the match and removes its entry; entries already cleared by
     * garbage collection stay in the list.
     */
    void removeFromList(WebViewHandle webView) {
        Iterator<WeakReference<WebViewHandle>> iterator = webViews.iterator();
        while (iterator.hasNext()) {
            WeakReference<WebViewHandle> weakReference = iterator.next();
            WebViewHandle webViewHandle = weakReference != null ? weakReference.get() : null;
            if (webViewHandle != null && webViewHandle == webView) {
                webViewHandle.destroySafely();
                Logger.info("KLEVINSDK_WebViewPool", "releaseWebView: " + webViewHandle);
                iterator.remove();
            }
        }
    }

    /**
     * 回收选中的webview
     */
    public synchronized void release(WebViewHandle webView, Context context) {
        Logger.info("KLEVINSDK_WebViewPool", "releaseWebView: " + webView);
        // Order matters: blank and detach the view, point it back at the application context so it
        // no longer references the activity, then destroy and untrack it. Released views are never
        // reused; only warm views are handed out again. The context argument must be non-null.
        clearWebView(webView);
        bindContext(webView, context.getApplicationContext());
        removeFromList(webView);
    }

    /**
     * 构建webview
     */
    private WebViewHandle buildWebView(MutableContextWrapper mutableContext) {
        // The factory may return null; the callers check for it.
        WebViewHandle webView = new WebViewFactory(mutableContext).create();
        onWebViewCreated(webView);
        return webView;
    }

    private void onWebViewCreated(WebViewHandle webView) {
        // 保留，wbview创建回调
    }

    /**
     * Does nothing before init. Removes pending idle handlers from their queues and pending
     * delayed tasks from the UI thread so no new build starts. It then posts ReleaseWebViewsTask
     * to destroy latestWebView and every other tracked view on the UI thread.
     */
    public synchronized void drain() {
        if (!initialized) {
            return;
        }

        // 取消任务
        Iterator<IdleCreateHandler> idleIterator = idleHandlers.iterator();
        while (idleIterator.hasNext()) {
            IdleCreateHandler idleHandler = idleIterator.next();
            if (idleHandler.queue != null) {
                idleHandler.queue.removeIdleHandler(idleHandler);
            }
            idleIterator.remove();
        }

        Iterator<CreateWebViewTask> taskIterator = delayedTasks.iterator();
        while (taskIterator.hasNext()) {
            UiThreadHelper.removeCallbacks(taskIterator.next());
            taskIterator.remove();
        }

        UiThreadHelper.post(new ReleaseWebViewsTask(this));
    }

    private synchronized void removeIdleHandler(IdleCreateHandler handler) {
        if (handler != null && idleHandlers.contains(handler)) {
            idleHandlers.remove(handler);
        }
    }

    private void removeDelayedTask(CreateWebViewTask task) {
        if (task != null && delayedTasks.contains(task)) {
            delayedTasks.remove(task);
        }
    }

    /**
     * Holds the pool weakly, so a dropped pool gets no build. Removing itself from delayedTasks
     * after building lets the next scheduleWarmUp queue a new job.
     */
    private static class CreateWebViewTask implements Runnable {
        private WeakReference<WebViewPool> poolRef;
        private Context context;

        private CreateWebViewTask(WebViewPool pool, Context context) {
            this.poolRef = new WeakReference<>(pool);
            this.context = context;
        }

        @Override
        public void run() {
            try {
                WebViewPool pool = poolRef != null ? poolRef.get() : null;
                if (pool != null) {
                    pool.createNewWebView(context);
                    pool.removeDelayedTask(this);
                }

            } catch (Throwable e) {
                KlevinManager.reportException(e);
            }
        }
    }

    private static class IdleCreateHandler implements MessageQueue.IdleHandler {
        private WeakReference<WebViewPool> poolRef;
        private Context context;
        private MessageQueue queue;


        private IdleCreateHandler(WebViewPool pool, Context context, MessageQueue queue) {
            this.poolRef = new WeakReference<>(pool);
            this.context = context;
            this.queue = queue;
        }

        /**
         * Returning false unregisters the handler after this run, so each handler builds at most
         * one view; it also leaves idleHandlers so a later warm-up can be scheduled.
         */
        @Override
        public boolean queueIdle() {
            WebViewPool pool = poolRef != null ? poolRef.get() : null;
            if (pool != null) {
                pool.createNewWebView(context);
                pool.removeIdleHandler(this);
            }
            return false;
        }
    }
}
