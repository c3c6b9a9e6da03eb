/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the core's process-wide
 * context: the application context, the main thread and the runtime state.
 */
package com.anythink.core.common.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.IExHandler;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private volatile Context context;
    private final RuntimeInfo runtimeInfo = new RuntimeInfo();
    private Handler mainHandler;

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context of the first caller. */
    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public void removeMainThreadTask(Runnable runnable) {
        mainHandler().removeCallbacks(runnable);
    }

    /** The app-download extension module; the stand-in core has none, so this is null. */
    public IExHandler getExHandler() {
        return null;
    }

    public RuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }
}
