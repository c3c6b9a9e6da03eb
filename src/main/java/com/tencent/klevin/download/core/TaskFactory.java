package com.tencent.klevin.download.core;

import android.content.Context;

import com.tencent.klevin.download.DownloadRequest;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.download.db.TaskObserver;

/**
 * 下载任务工厂
 */
public interface TaskFactory {

    /**
     * 创建下载任务
     */
    DownloadTask createTask(Context context, TaskObserver observer, int taskId, DownloadRequest request);

    /**
     * 创建下载任务构造器
     */
    DownloadTask.Builder newTaskBuilder(TaskObserver observer, int id, String url);

    /**
     * Converting {@link DownloadTask} to {@link TaskInfo}
     * @param downloadTask 需要转换的{@link DownloadTask}
     * @return 返回 {@link TaskInfo}
     */
    TaskInfo toTaskInfo(DownloadTask downloadTask);
}
