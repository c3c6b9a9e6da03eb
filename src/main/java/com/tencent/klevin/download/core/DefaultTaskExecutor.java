/*
 * Keeps the task queue: running maps each task id to the controller now fetching it, and waiting
 * holds, in arrival order, tasks that found the limit full. Starts, pauses and removals go through
 * the synchronized run, pause and remove; a controller's results come back through the
 * TaskListener callbacks, which count only while that controller still owns the task, and each
 * ending lets next start waiting tasks. Controllers run on the cached worker pool; execute hands
 * commands to the single command thread.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.download.PauseReason;
import com.tencent.klevin.download.db.TaskDao;
import com.tencent.klevin.download.env.DownloadEnvironment;
import com.tencent.klevin.download.util.DownloadLog;
import com.tencent.klevin.utils.ApkUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the manager's commands in order on one background thread, and at most maxTasks tasks at
 * once (the others wait their turn, in order); tells the event sink of each status. A completed
 * APK goes to the installer.
 */
class DefaultTaskExecutor implements TaskExecutor, TaskController.TaskListener {
    private static final String TAG = "KLEVINSDK_DOWNLOAD::Executor";

    private final DownloadEnvironment env;
    private final TaskDao store;
    private final ExecutorService commands = Executors.newSingleThreadExecutor(r -> daemon(r, "klevin-download"));
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> daemon(r, "klevin-download-worker"));
    private final Map<Integer, TaskController> running = new HashMap<>();
    private final ArrayDeque<DownloadTask> waiting = new ArrayDeque<>();

    DefaultTaskExecutor(DownloadEnvironment env, TaskDao store) {
        this.env = env;
        this.store = store;
    }

    /**
     * Daemon threads do not keep the process alive, and an exception escaping any of them goes to
     * KlevinManager.reportException.
     */
    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler((t, e) -> KlevinManager.reportException(e));
        return thread;
    }

    @Override
    public void execute(Runnable command) {
        commands.execute(command);
    }

    @Override
    public void enqueue(DownloadTask task) {
        env.getEventSink().onStatusChanged(DownloadStatus.CREATE, task);
        // CREATE is reported before the start, so listeners see a new task even when it only joins
        // the waiting queue.
        run(task, DownloadStatus.START, false);
    }

    /** force starts the task even when maxTasks are running. */
    @Override
    public void resume(DownloadTask task, boolean force) {
        run(task, DownloadStatus.START, force);
    }

    @Override
    public void restart(DownloadTask task) {
        // A running task is left alone; otherwise its saved blocks and temp file are removed and
        // its download size zeroed and saved at once, before it starts again as RESTART.
        synchronized (this) {
            if (running.containsKey(task.getId())) {
                return;
            }
        }
        store.deleteBlocks(task.getId());
        env.getStorage().getTempFile(task).delete();
        task.setProgress(0);
        task.setDownloadSize(0, true);
        run(task, DownloadStatus.RESTART, false);
    }

    private synchronized void run(DownloadTask task, DownloadStatus status, boolean force) {
        if (running.containsKey(task.getId())) {
            return;
        }
        if (!force && running.size() >= env.getMaxTasks()) {
            // A task is queued once, however many times it is started while the limit is full.
            if (!waiting.contains(task)) {
                waiting.add(task);
            }
            return;
        }
        waiting.remove(task);
        // Clears an earlier failure before the new status is stored and reported.
        task.setError(0, null);
        task.setStatus(status);
        env.getEventSink().onStatusChanged(status, task);
        TaskController controller = new HttpTaskController(env, store, task, threads);
        controller.setListener(this);
        running.put(task.getId(), controller);
        controller.start();
    }

    @Override
    public synchronized void pause(DownloadTask task, PauseReason reason) {
        TaskController controller = running.get(task.getId());
        if (controller != null) {
            controller.pause(reason);
        } else if (waiting.remove(task)) {
            task.setPauseReason(reason);
            task.setStatus(DownloadStatus.PAUSE);
            env.getEventSink().onStatusChanged(DownloadStatus.PAUSE, task);
        }
    }

    @Override
    public void remove(DownloadTask task) {
        synchronized (this) {
            // Taken out of running before destroy, so any callback the old controller still makes
            // fails end and is ignored.
            TaskController controller = running.remove(task.getId());
            if (controller != null) {
                controller.destroy();
            }
            waiting.remove(task);
        }
        store.deleteBlocks(task.getId());
        task.setStatus(DownloadStatus.DELETE);
        store.deleteTask(task.getId());
        env.getStorage().getTempFile(task).delete();
        task.getFile().delete();
        env.getEventSink().onStatusChanged(DownloadStatus.DELETE, task);
        next();
    }

    @Override
    public void shutdown() {
        synchronized (this) {
            waiting.clear();
            // Iterates a copy, since a controller reporting its pause removes itself from running.
            for (TaskController controller : new ArrayList<>(running.values())) {
                controller.pause(PauseReason.MANUAL);
            }
        }
        commands.shutdown();
        threads.shutdown();
    }

    /** True when the controller was still this task's runner (not removed meanwhile). */
    private synchronized boolean end(TaskController controller, DownloadTask task) {
        // The two-argument remove drops the entry only while it maps to this controller, so
        // callbacks from a destroyed or replaced controller change nothing.
        return running.remove(task.getId(), controller);
    }

    private synchronized void next() {
        // Each run call moves the head of waiting into running, so the loop ends when the limit is
        // reached or the queue is empty.
        while (running.size() < env.getMaxTasks() && !waiting.isEmpty()) {
            run(waiting.peek(), DownloadStatus.START, false);
        }
    }

    @Override
    public void onStateChanged(TaskController controller, DownloadTask task) {
        // Other statuses, such as progress, are forwarded as they come; COMPLETE also frees the
        // slot, so it counts once, and only from the owning controller.
        if (task.getStatus() != DownloadStatus.COMPLETE) {
            env.getEventSink().onStatusChanged(task.getStatus(), task);
        } else if (end(controller, task)) {
            env.getEventSink().onStatusChanged(DownloadStatus.COMPLETE, task);
            if (task.getType() == DownloadType.APK) {
                ApkUtils.install(task.getFile().getPath());
            }
            next();
        }
    }

    @Override
    public void onPaused(TaskController controller, DownloadTask task, PauseReason reason) {
        if (end(controller, task)) {
            task.setPauseReason(reason);
            task.setStatus(DownloadStatus.PAUSE);
            env.getEventSink().onStatusChanged(DownloadStatus.PAUSE, task);
            next();
        }
    }

    @Override
    public void onError(TaskController controller, DownloadTask task, DownloadError error) {
        // Logged even when the error comes from a controller no longer in charge, whose outcome is
        // then ignored.
        DownloadLog.error(TAG, "FAILED task=[" + task + "] " + error);
        if (end(controller, task)) {
            task.setError(error.code, error.message);
            task.setStatus(DownloadStatus.FAILED);
            env.getEventSink().onStatusChanged(DownloadStatus.FAILED, task);
            next();
        }
    }
}
