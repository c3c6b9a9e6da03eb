package com.tencent.klevin.download;

import java.io.File;

/**
 * A snapshot of a task, as listeners and queries get it.
 */
public class TaskInfo {
    public int taskId;
    public String url;
    /** The task's display name (the app's, for an APK), else its file name. */
    public String name;
    public String fileName;
    public String folder;
    public long totalBytes;
    public long currentBytes;
    public int progress;
    public DownloadStatus status;

    /** Whether the finished file is there. */
    public boolean fileExists() {
        return fileName != null && folder != null && new File(folder, fileName).isFile();
    }

    @Override
    public String toString() {
        return "TaskInfo{id=" + taskId + ", fileName=" + fileName + ", status=" + status + ", " + currentBytes + "/" + totalBytes + "}";
    }
}
