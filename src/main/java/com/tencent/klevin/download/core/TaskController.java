/*
 * Contract for something that drives one DownloadTask: start it, pause it with a reason, and
 * destroy it. It reports state changes, pauses and errors to the TaskListener given through
 * setListener.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.download.core.DownloadError;
import com.tencent.klevin.download.PauseReason;

/**
 * 任务控制器
 *
 */
public interface TaskController {

    void start();

    void pause(PauseReason reason);

    void destroy();

    DownloadTask getTask();

    void setListener(TaskListener listener);

    interface TaskListener {

        void onStateChanged(TaskController controller, DownloadTask task);

        void onPaused(TaskController controller, DownloadTask task, PauseReason reason);

        void onError(TaskController controller, DownloadTask task, DownloadError error);
    }
}
