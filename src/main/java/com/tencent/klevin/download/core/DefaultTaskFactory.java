/*
 * Builds download tasks from requests and turns tasks into the TaskInfo snapshots that queries and
 * listeners get.
 */
package com.tencent.klevin.download.core;

import android.content.Context;

import com.tencent.klevin.download.DownloadRequest;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.download.db.TaskObserver;
import com.tencent.klevin.download.storage.DefaultStorage;
import com.tencent.klevin.utils.HashUtil;

/**
 * New tasks go to the default storage's folder, under the request's file name (else the url's
 * hash); a task's unique id is its url.
 */
public class DefaultTaskFactory implements TaskFactory {

    @Override
    public DownloadTask createTask(Context context, TaskObserver observer, int taskId, DownloadRequest request) {
        // A request without a file name is stored under the hash of its url; every new task gets
        // the default storage's folder and the current time, and uniqueId stays at the builder's
        // default, the url.
        return newTaskBuilder(observer, taskId, request.url)
                .fileName(request.fileName != null ? request.fileName : HashUtil.hash(request.url))
                .directory(new DefaultStorage().getDownloadDir(context).getPath())
                .type(request.type)
                .extras(request.extras)
                .resumable(request.resumable)
                .createTime(System.currentTimeMillis())
                .build();
    }

    @Override
    public DownloadTask.Builder newTaskBuilder(TaskObserver observer, int id, String url) {
        return new DownloadTask.Builder(observer, id, url);
    }

    @Override
    public TaskInfo toTaskInfo(DownloadTask task) {
        TaskInfo info = new TaskInfo();
        info.taskId = task.getId();
        info.url = task.getUrl();
        info.fileName = task.getFileName();
        String name = task.getExtras().get("name");
        // The extra "name", put for an ad's APK, is shown when present; otherwise the file name
        // stands in.
        info.name = name != null ? name : task.getFileName();
        info.folder = task.getDirectory();
        info.totalBytes = task.getFileSize();
        info.currentBytes = task.getDownloadSize();
        info.progress = task.getProgress();
        info.status = task.getStatus();
        return info;
    }
}
