/*
 * Declares the storage operations for download tasks and their blocks, mostly keyed by integer
 * task id. It also receives field-change notifications through the inherited TaskObserver
 * callback.
 */
package com.tencent.klevin.download.db;

import com.tencent.klevin.download.DownloadRequest;
import com.tencent.klevin.download.block.DownloadBlock;
import com.tencent.klevin.download.core.DownloadTask;

import java.util.List;

public interface TaskDao extends TaskObserver {
    void deleteBlocks(int taskId);

    void deleteTask(int taskId);

    DownloadTask findTaskByUrlAndFileName(String url, String fileName);

    List<DownloadBlock> getBlocks(int taskId);

    List<DownloadTask> getActiveTasks();

    List<DownloadTask> getAllTasks();

    DownloadTask getTask(int taskId);

    DownloadTask getTaskByRequest(DownloadRequest downloadRequest);

    DownloadTask getTaskByUniqueId(String uniqueId);

    List<DownloadBlock> queryBlocksInRange(int taskId, long start, long end);

    void saveBlock(int taskId, DownloadBlock downloadBlock);

    /**
     * Batch form of saveBlock for several blocks of one task.
     */
    void saveBlocks(int taskId, List<DownloadBlock> blocks);
}
