/*
 * Delivers one strategy result to one callback on whichever thread runs it. A null error means
 * success with the given strategy, any non-null error means failure, and a null callback is
 * skipped.
 */
package com.anythink.publish.core.strategy;

final class StrategyCallbackRunnable implements Runnable {
    final StrategyLoader.Callback callback;
    final String error;
    final PreloadConfig strategy;

    StrategyCallbackRunnable(StrategyLoader.Callback callback, String error, PreloadConfig strategy) {
        this.callback = callback;
        this.error = error;
        this.strategy = strategy;
    }

    @Override
    public final void run() {
        if (callback != null) {
            if (error == null) {
                callback.onStrategyLoaded(strategy);
            } else {
                callback.onStrategyFailed(error);
            }
        }
    }
}
