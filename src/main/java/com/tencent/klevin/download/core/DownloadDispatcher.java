/*
 * Delivers download status events to registered listeners on a dedicated background thread.
 * onStatusChanged turns the task into a TaskInfo on the caller's thread and posts a
 * StatusDispatchTask. dispatchStatus then logs the change, throttling progress logs per task. It
 * calls each listener from a copy of the list taken under its lock.
 */
package com.tencent.klevin.download.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.SparseArray;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.download.CallbackHost;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.download.util.DownloadLog;

import java.util.ArrayList;
import java.util.List;

public class DownloadDispatcher extends HandlerThread implements DownloadEventSink {
    private CallbackHost callback;
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final List<DownloadListener> pendingListeners = new ArrayList<>();
    /**
     * Last logged progress bucket (percent / 10) per task id; the entry is dropped on any
     * non-progress status.
     */
    private final SparseArray<Integer> lastReportedProgress = new SparseArray<>();
    private Handler handler;
    private final TaskFactory taskFactory = new DefaultTaskFactory();

    static DownloadDispatcher getInstance() {
        // The holder class defers creating and starting the thread until the first call.
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        private static DownloadDispatcher instance = new DownloadDispatcher();
    }

    @Override
    public void addListener(DownloadListener listener) {
        synchronized (listeners) {
            // Null and already registered listeners are ignored, so adding one twice does not
            // double its notifications.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private DownloadDispatcher() {
        super("down_callback", Process.THREAD_PRIORITY_BACKGROUND);
        // start must come before getLooper, which returns null for a HandlerThread that has not
        // started.
        start();
        handler = new Handler(getLooper());
    }

    @Override
    public void onStatusChanged(DownloadStatus status, DownloadTask task) {
        if (status != DownloadStatus.PROGRESS) {
            Logger.debug("DOWNLOAD_TRACKING", task.getFileName() + "--download status change : "
                    + status + "--time:" + System.currentTimeMillis());
        }
        TaskInfo taskInfo = taskFactory.toTaskInfo(task);
        StatusDispatchTask statusDispatchTask = new StatusDispatchTask(this, status, taskInfo);
        // The same runnable goes to the callback host when one is set, and always to this thread's
        // handler.
        if (callback != null) callback.post(statusDispatchTask);
        handler.post(statusDispatchTask);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    void dispatchStatus(DownloadStatus status, TaskInfo taskInfo) {
        if (status == DownloadStatus.PROGRESS) {
            final int progress = taskInfo.progress;
            Integer lastProgress = lastReportedProgress.get(taskInfo.taskId);
            // progress is logged only once per 10 percent step
            if (lastProgress == null || (progress / 10) > lastProgress) {
                DownloadLog.info("KLEVINSDK_DOWNLOAD::CallDispatcher", "PROGRESS_CHANGE status=[" + status + "]" +
                        ", TASK_ID=[" + taskInfo.taskId + "]" +
                        ", name=[" + taskInfo.name + "]" +
                        ", progress=[" + progress + "]");
                // Example: progress 0 logs and stores 0, 7 is skipped, 12 stores 1; the listeners
                // below are still told of every progress event.
                lastReportedProgress.put(taskInfo.taskId, (progress / 10));
            }
        } else {
            DownloadLog.info("KLEVINSDK_DOWNLOAD::CallDispatcher", "STATE_CHANGE status=[" + status + "]" +
                    ", TASK_ID=[" + taskInfo.taskId + "]" +
                    ", name=[" + taskInfo.name + "]");

            // Removing the bucket lets a resumed task log its first progress again.
            lastReportedProgress.remove(taskInfo.taskId);
        }
        synchronized (listeners) {
            pendingListeners.clear();
            // Listeners are notified from this copy outside the lock, so a listener may add or
            // remove listeners during its callback.
            pendingListeners.addAll(listeners);
        }
        notifyListeners(status, taskInfo, pendingListeners);
        // Clearing the reused buffer drops listener references between dispatches.
        pendingListeners.clear();
    }

    private void notifyListeners(DownloadStatus status, TaskInfo taskInfo, List<DownloadListener> listeners) {
        for (DownloadListener listener : listeners) {
            listener.onDownloadStatusChanged(status, taskInfo);
        }
    }
}
