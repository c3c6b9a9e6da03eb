/*
 * Task lifecycle operations, plus execute, which runs DownloadManager's deferred start, pause and
 * delete commands.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.download.PauseReason;

/**
 * Task executor
 *
 */
interface TaskExecutor {

    void enqueue(DownloadTask task);

    void pause(DownloadTask task, PauseReason reason);

    void resume(DownloadTask task, boolean force);

    void restart(DownloadTask task);

    void remove(DownloadTask task);

    void shutdown();

    void execute(Runnable command);
}
