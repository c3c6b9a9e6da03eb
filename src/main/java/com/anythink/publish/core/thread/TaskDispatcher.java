/*
 * Sends runnables to the Android main thread through one Handler bound to the main looper, or to
 * the shared BackgroundExecutor. init() must run before any other call. Until it does, every
 * public method logs an error through ReportUtil and drops the runnable, with no exception and no
 * callback.
 */
package com.anythink.publish.core.thread;

import android.os.Handler;
import android.os.Looper;

import com.anythink.publish.core.common.ReportUtil;
import com.anythink.publish.core.loader.util.thread.BackgroundExecutor;

public final class TaskDispatcher {

    private static TaskDispatcher instance;

    /**
     * Creates the single dispatcher lazily; synchronized so concurrent first calls cannot build
     * two instances.
     */
    public static synchronized TaskDispatcher getInstance() {
        if (null == instance) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    private Handler mainHandler;

    private TaskDispatcher() {
    }

    /**
     * Calling init again replaces the handler, and cancel then removes only tasks posted through
     * the current one, because Handler.removeCallbacks matches the handler as well as the
     * runnable.
     */
    public final void init() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private boolean checkInitialized() {
        boolean initialized = mainHandler != null;
        if (!initialized) {
            ReportUtil.logError("APThreadHandlerUtil is not initialized");
        }
        return initialized;
    }

    public final void runOnMainThread(Runnable runnable) {
        if (!checkInitialized()) {
            return;
        }
        // On the main looper the runnable runs inline before this call returns; from any other
        // thread it is queued to run later.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Queues the runnable on the main thread, also when called there.
     */
    public final void post(Runnable runnable) {
        if (!checkInitialized()) {
            return;
        }
        mainHandler.post(runnable);
    }

    public final void runOnWorker(Runnable runnable) {
        if (!checkInitialized()) {
            return;
        }
        BackgroundExecutor.getInstance().execute(runnable);
    }

    public final void runOnMainThreadDelayed(Runnable runnable, long delayed) {
        if (!checkInitialized()) {
            return;
        }
        mainHandler.postDelayed(runnable, delayed);
    }

    /**
     * Removes only main-thread tasks still pending from post, runOnMainThread or
     * runOnMainThreadDelayed; work handed to the worker executor is untouched.
     */
    public final void cancel(Runnable runnable) {
        if (!checkInitialized()) {
            return;
        }
        mainHandler.removeCallbacks(runnable);
    }

    private void runOnWorkerDelayed(Runnable runnable, long delayed) {
        if (!checkInitialized()) {
            return;
        }
        BackgroundExecutor.getInstance().executeDelayed(runnable, delayed);
    }

}
