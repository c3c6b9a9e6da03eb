/*
 * Runs the layer's tasks on one shared pool of four daemon threads, either at once or after a
 * delay given in milliseconds.
 */
package com.anythink.publish.core.loader.util.thread;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The layer's worker threads (daemon threads).
 */
public final class BackgroundExecutor {
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ScheduledThreadPoolExecutor executor;

    private BackgroundExecutor() {
        // A counter shared by the thread factory, which names the threads publish-worker-1,
        // publish-worker-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        // A scheduled pool keeps four core threads and queues any further tasks without bound.
        // Daemon threads do not keep the process from exiting.
        executor = new ScheduledThreadPoolExecutor(4, runnable -> {
            Thread thread = new Thread(runnable, "publish-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public void executeDelayed(Runnable runnable, long delayMillis) {
        executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
