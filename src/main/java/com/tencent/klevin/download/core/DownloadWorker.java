package com.tencent.klevin.download.core;

import com.tencent.klevin.download.core.DownloadError;
import com.tencent.klevin.download.PauseReason;
import com.tencent.klevin.download.http.HttpWorker;
import com.tencent.klevin.download.net.NetworkInfo;

/**
 * 下载任务执行者
 */
public interface DownloadWorker extends Runnable {

    /**
     * 设置进度监听器
     * @param listener 进度监听器
     */
   void setProgressListener(ProgressListener listener);

    /**
     * 设置工作状态监听器
     * @param listener 工作状态监听器
     */
   void setStatusListener(StatusListener listener);

    /**
     * 设置下载Worker的工厂类,用以接口抽象
     */
   void setWorkerFactory(WorkerFactory factory);

    /**
     * pause task with specified reason
     * @param reason 下载任务暂停的原因
     */
   void pause(PauseReason reason);

    /**
     * 取消下载任务
     */
   void cancel();

    /**
     * 获得当前的工作进度统计信息
     * @return 当前工作状态信息
     */
   DownloadStats getStats();

    /**
     * Mutable log buffer of this worker, returned as is.
     */
    StringBuffer getLog();

    /**
     * Interface for the listeners.
     */
    interface StatusListener {
        /**
         * Called when the worker status changes.
         * @param workId WorkId that triggered the event.
         * @param event The event that happened.
         */
        void onWorkerStatus(int workId, WorkerEvent event);

        /**
         * 当下载任务结束时的监听
         * @param worker 下载任务执行者
         * @param error the worker's failure, or null when it did not fail
         */
        void onWorkerFinished(DownloadWorker worker, DownloadError error);
    }

    /**
     * 下载进度相关的监听接口
     */
    interface ProgressListener {

        /**
         * @param workId 执行任务的workerId
         * @param worker 执行请求的HttpWorker
         */
        void onWorkerError(int workId, HttpWorker worker);

        /**
         * 下载进度的回调
         * @param workId 执行任务的workerId
         * @param bytes 当前下载的字节数
         */
        void onProgress(int workId, long bytes);
    }

    /**
     * 下载器创建接口
     * <p> 用以抽象下载工作中涉及的工作细节, 将下载任务的实现交给抽象类自行决策
     */
    interface WorkerFactory {
        /**
         * 指定工作参数,创建工作器
         * @param worker 工作线程
         * @param snapshot network info snapshot
         * @param url 下载链接
         * @return 返回可以执行下载任务的HttpWorker
         */
        HttpWorker createWorker(DownloadWorker worker, NetworkInfo.Snapshot snapshot, String url);
    }

    /**
     * Id matching the workId passed to the listeners.
     */
    int getId();
}
