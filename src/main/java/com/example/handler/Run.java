package com.example.handler;

import android.os.Handler;
import android.os.Looper;

import com.example.handler.runnable.Action;

/**
 * Runs actions on the main (UI) thread.
 */
public class Run {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Posts the action to the main looper and returns at once, from any thread; the returned
     * Result tells whether it has run and can cancel it before it runs.
     */
    public static Result onUiAsync(Action action) {
        UiTask task = new UiTask(action);
        UI_HANDLER.post(task);
        return task;
    }

    private static class UiTask implements Runnable, Result {
        private final Action action;
        private volatile boolean done;

        UiTask(Action action) {
            this.action = action;
        }

        @Override
        public void run() {
            try {
                action.call();
            } finally {
                done = true;
            }
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public void cancel() {
            UI_HANDLER.removeCallbacks(this);
            done = true;
        }
    }
}
