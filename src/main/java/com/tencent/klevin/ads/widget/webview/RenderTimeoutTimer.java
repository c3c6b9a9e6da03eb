/*
 * Calls a WebRenderer's timeout callback when rendering has not been cancelled within
 * timeoutMillis. start posts a task to the UI thread with that delay, and reset, onPause and
 * onStop remove the pending task and forget it. The callback therefore fires only when none of
 * them runs first. The task holds the renderer weakly, so a renderer that was collected makes the
 * timeout end silently.
 */
package com.tencent.klevin.ads.widget.webview;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.utils.UiThreadHelper;

import java.lang.ref.WeakReference;

public class RenderTimeoutTimer {
    private WebRenderer renderer;

    private long timeoutMillis;

    private RenderTimeoutTask timeoutTask;

    /**
     * A static nested class, so a pending task keeps no reference to the timer itself.
     */
    private static final class RenderTimeoutTask implements Runnable {
        private WeakReference<WebRenderer> rendererRef;
        private long startTime;

        private RenderTimeoutTask(WebRenderer renderer, long startTime) {
            this.rendererRef = new WeakReference<>(renderer);
            this.startTime = startTime;
        }


        @Override
        public void run() {
            try {
                WebRenderer renderer = this.rendererRef != null
                        ? this.rendererRef.get() : null;
                if (renderer != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Passes the start time, the current time and the elapsed time with the
                    // AD_WEB_RENDER_TIMEOUT code and message; for example, started at 1000 ms and
                    // run at 6000 ms gives 5000.
                    renderer.onRenderTimeout(
                            startTime, currentTimeMillis, currentTimeMillis - startTime,
                            AdErrorCode.AD_WEB_RENDER_TIMEOUT.code,
                            AdErrorCode.AD_WEB_RENDER_TIMEOUT.message);
                }
            } catch (Throwable e) {
                KlevinManager.reportException(e);
            }
        }
    }

    public RenderTimeoutTimer(WebRenderer renderer, long timeoutMillis) {
        this.renderer = renderer;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * removeCallbacks stops a run that has not happened yet; clearTask then drops the reference.
     */
    private void cancelTask() {
        if (this.timeoutTask != null) {
            UiThreadHelper.removeCallbacks(this.timeoutTask);
        }
    }

    private void clearTask() {
        if (this.timeoutTask != null) {
            this.timeoutTask = null;
        }
    }

    public void onPause() {
        this.reset();
    }

    public void onStop() {
        this.reset();
    }

    public void reset() {
        this.cancelTask();
        this.clearTask();
    }

    /**
     * A zero or negative timeout disables the timer. Call reset before starting again: timeoutTask
     * holds only the latest task, and reset removes only that one.
     */
    public void start() {
        if (timeoutMillis > 0) {
            long startTime = System.currentTimeMillis();
            this.timeoutTask = new RenderTimeoutTask(renderer, startTime);
            UiThreadHelper.postDelayed(this.timeoutTask, timeoutMillis);
        }
    }
}
