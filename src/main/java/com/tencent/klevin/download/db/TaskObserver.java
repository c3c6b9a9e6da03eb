/*
 * Callback for one changed task field, identified by column and key, with a saveNow flag.
 */
package com.tencent.klevin.download.db;

public interface TaskObserver {
    void onTaskFieldChanged(int taskId, DownloadTable.TaskColumn field, String key, Object value, boolean saveNow);
}
