/*
 * Public entry point of the downloader. The constructor wires a DownloadContext, a task store and
 * a task executor. start, pause and delete check their input on the caller's thread and return at
 * once. They hand the real lookup and state change to Runnables run by the executor. Listener
 * calls go to the shared event sink, while status updates and queries read the task store directly
 * on the caller's thread.
 */
package com.tencent.klevin.download.core;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.download.DownloadConfig;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadRequest;
import com.tencent.klevin.download.DownloadService;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.download.db.TaskDao;
import com.tencent.klevin.download.db.TaskStoreFactory;
import com.tencent.klevin.download.env.DownloadEnvironment;
import com.tencent.klevin.download.net.NetworkState;
import com.tencent.klevin.download.util.DownloadLog;
import com.tencent.klevin.download.util.UrlUtils;

import java.util.List;

public class DownloadManager implements DownloadService {
    final TaskDao taskStore;
    private final TaskFactory taskFactory;
    final TaskExecutor executor;

    private final DownloadEnvironment context;


    /**
     * @param downloadConfig 下载配置文件
     */
    public DownloadManager(Context context, DownloadConfig downloadConfig) {
        this.context = new DownloadContext(context, downloadConfig);
        this.taskFactory = new DefaultTaskFactory();
        // Inside this constructor the name context means the Android parameter, which the task
        // store receives, while this.context is the new DownloadContext.
        this.taskStore = TaskStoreFactory.create(context, taskFactory, new PassThroughInterceptor());
        // The executor is built last because it needs both the environment and the store.
        this.executor = new DefaultTaskExecutor(this.context, taskStore);
    }

    /**
     * Returns 0 when the url may be queued, else the code of the first failing check: -10024 for
     * empty, -10025 for a non-http(s) scheme, -10027 when the monitor reports no network. The
     * format checks come first, so a malformed url with no network still gets -10025.
     */
    private int validateUrl(String url) {
        int errorCode = 0;
        if (TextUtils.isEmpty(url)) {
            errorCode = -10024;
            DownloadLog.error("KLEVINSDK_DOWNLOAD::Manager", "START_DOWNLOAD ERR code=[" + errorCode + "]");
            return errorCode;
        } else if (!UrlUtils.isHttpUrl(url) && !UrlUtils.isHttpsUrl(url)) {
            errorCode = -10025;
            DownloadLog.error("KLEVINSDK_DOWNLOAD::Manager", "START_DOWNLOAD ERR code=[" + errorCode + "]");
            return errorCode;
        }

        NetworkState state = context.getNetworkMonitor().getState();
        if (state == NetworkState.NO_NETWORK) {
            errorCode = -10027;
            DownloadLog.error("KLEVINSDK_DOWNLOAD::Manager", "START_DOWNLOAD ERR code=[" + errorCode + "]");
            return errorCode;
        }

        return 0;
    }


    private void startTask(DownloadRequest downloadInfo) {
        executor.execute(new StartDownloadTask(this, downloadInfo));
    }

    @Override
    public int startDownload(String url, String fileName) {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "START_DOWNLOAD called with: url = [" + url + "]");
        int errorCode = validateUrl(url);
        if (errorCode != 0) {
            return errorCode;
        }

        // Requests built from a url alone are always marked resumable.
        DownloadRequest downloadRequest = new DownloadRequest.Builder(url).
                setFileName(fileName)
                .setResumable(true)
                .build();

        startTask(downloadRequest);
        // 0 only means the start command was queued; the task lookup and enqueue happen later on
        // the executor.
        return 0;
    }

    @Override
    public int startDownload(DownloadRequest downloadInfo) {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "START_DOWNLOAD called with: downloadInfo = [" + downloadInfo + "]");
        // The null check comes before downloadInfo.fileName is read for logging.
        if (downloadInfo == null) {
            int errorCode = -10026;
            DownloadLog.error("KLEVINSDK_DOWNLOAD::Manager", "START_DOWNLOAD ERR code=[" + errorCode + "]");
            return errorCode;
        }

        Logger.debug("DOWNLOAD_TRACKING", downloadInfo.fileName + "--download start time : "
                + System.currentTimeMillis());
        int errorCode = validateUrl(downloadInfo.url);
        if (errorCode != 0) {
            return errorCode;
        }

        startTask(downloadInfo);
        return 0;
    }

    @Override
    public void pauseDownload(String url, String fileName) {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "PAUSE_DOWNLOAD called with: url = [" + url + "]");
        // An empty url is dropped without feedback, since this method returns nothing.
        if (!TextUtils.isEmpty(url)) {
            executor.execute(new PauseDownloadTask(this, url, fileName));
        }
    }

    @Override
    public void deleteDownload(String url, String fileName) {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "DELETE_DOWNLOAD called with: url = [" + url + "]");
        if (!TextUtils.isEmpty(url)) {
            executor.execute(new DeleteDownloadTask(this, url, fileName));
        }
    }

    @Override
    public void addListener(DownloadListener listener) {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "ADD_LISTENER called with: listener = [" + listener + "]");
        context.getEventSink().addListener(listener);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        DownloadLog.info("KLEVINSDK_DOWNLOAD::Manager", "REMOVE_LISTENER called with: listener = [" + listener + "]");
        context.getEventSink().removeListener(listener);
    }


    @Override
    public void clearListeners() {
        context.getEventSink().clear();
    }

    @Override
    public void updateStatus(int taskId, DownloadStatus status) {
        // An unknown id is ignored; otherwise the task's status is set and the event is emitted
        // with that same status.
        DownloadTask task = taskStore.getTask(taskId);
        if (task != null) {
            task.setStatus(status);
            context.getEventSink().onStatusChanged(status, task);
        }
    }

    @Override
    public TaskInfo getTaskInfo(String url) {
        // Here the url is used as the task's unique id, unlike the two-argument overload, which
        // matches url and file name.
        DownloadTask downloadTask = taskStore.getTaskByUniqueId(url);
        if (downloadTask != null) {
            return taskFactory.toTaskInfo(downloadTask);
        }
        return null;
    }

    @Override
    public TaskInfo getTaskInfo(String url, String fileName) {
        DownloadTask task = taskStore.findTaskByUrlAndFileName(url, fileName);
        if (task != null) {
            // Looking up a task this way also reports its info when a reporter is configured.
            if (context.getReporter() != null) {
                context.getReporter().report(task.getReportInfo());
            }
            return taskFactory.toTaskInfo(task);
        }
        return null;
    }

    @Override
    public DownloadTask getTask(String url) {
        return taskStore.getTaskByUniqueId(url);
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        return taskStore.getAllTasks();
    }

    @Override
    public List<DownloadTask> getActiveTasks() {
        return taskStore.getActiveTasks();
    }


    @Override
    public void markInstalled(int taskId) {
        // Follows the same path as updateStatus, with INSTALLED as the status.
        DownloadTask task = taskStore.getTask(taskId);
        if (task != null) {
            task.setStatus(DownloadStatus.INSTALLED);
            context.getEventSink().onStatusChanged(DownloadStatus.INSTALLED, task);
        }
    }

    @Override
    public void shutdown() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
