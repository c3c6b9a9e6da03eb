/*
 * Turns download-manager status events for one ad's app into reports on two channels.
 * onDownloadStatusChanged keeps only the task whose file name equals HashUtil.hash of the ad's
 * download URL and posts a DownloadEventDispatcher through UiThreadHelper, which picks the report
 * method. queryStatus instead looks up the stored task once through DownloadQueryTask and
 * DownloadStatusNotifier. Each report method sends a "klevin_app_downloads_status" bridge event
 * naming the action, then calls the matching AppDownloadListener method, skipping either side that
 * is null. The package fields paused, deleted and lastProgressTime are state the dispatcher
 * carries between events.
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.bridge.web.core.BridgeClient;
import com.tencent.klevin.download.DownloadListener;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.KlevinDownloadManager;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.utils.HashUtil;
import com.tencent.klevin.utils.JsonBuilder;
import com.tencent.klevin.utils.TaskExecutor;
import com.tencent.klevin.utils.UiThreadHelper;

import org.json.JSONObject;

/**
 * 用于监听app下载状态
 */
public class AppDownloadReporter implements DownloadListener {

    /**
     * May be null, and setListener can replace it at any time; each report method reads it at call
     * time.
     */
    private AppDownloadListener listener;

    AdInfo adInfo;

    /**
     * When null, no bridge events are sent, but listener calls still happen.
     */
    private BridgeClient reportClient;

    /**
     * Set by a PAUSE event and cleared by CREATE, RESTART and DELETE; while true, a START is
     * reported as a resume.
     */
    boolean paused;

    /**
     * Set by DELETE and cleared only by CREATE; while true, PAUSE events are not reported.
     */
    boolean deleted;

    public AppDownloadReporter(AdInfo adInfo, AppDownloadListener listener, BridgeClient reportClient) {
        this.adInfo = adInfo;
        this.listener = listener;
        this.reportClient = reportClient;
    }

    public void setListener(AppDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Time in milliseconds of the last throttled progress report; because it starts at 0, the
     * first throttled check always passes.
     */
    long lastProgressTime;

    @Override
    public void onDownloadStatusChanged(DownloadStatus downloadStatus, TaskInfo taskInfo) {
        // Events for any task with another file name are dropped, so reports about other downloads
        // never reach this ad.
        if (!taskInfo.fileName.equals(HashUtil.hash(adInfo.getDownloadUrl()))) {
            return;
        }
        UiThreadHelper.post(new DownloadEventDispatcher(this, downloadStatus, taskInfo));
    }

    public void unregister() {
        KlevinDownloadManager.getInstance().removeListener(this);
    }

    public void register() {
        KlevinDownloadManager.getInstance().addListener(this);
    }

    /**
     * Sends only the bridge event; unlike the other report methods, it makes no listener call.
     */
    public void reportResume(long totalBytes, long currentBytes, final String fileName, String appName) {
        if (reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_resume").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadResumeCallback(this));
        }
    }

    /**
     * Runs the lookup on TaskExecutor; the result comes back later as a report call from
     * DownloadStatusNotifier, not as a return value.
     */
    public void queryStatus() {
        TaskExecutor.getInstance().execute(new DownloadQueryTask(this));
    }

    public void reportStart(long totalBytes, final String fileName, String appName) {
        if (reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_start").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadStartCallback(this));
        }
        if (listener != null) {
            listener.onDownloadStart(totalBytes, fileName, appName);
        }
    }

    public void reportComplete(long totalBytes, final String fileName, String appName) {
        if (reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_complete").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadCompleteCallback(this));
        }
        if (listener != null) {
            listener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    public void reportPaused(long totalBytes, long currentBytes, final String fileName, String appName) {
        if (reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_paused").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadPausedCallback(this));
        }
        if (listener != null) {
            listener.onDownloadPaused(totalBytes, currentBytes, fileName, appName);
        }
    }

    /**
     * The only action whose para is not empty: progress 37 gives
     * {"action":"download_progress","para":{"progress":37}}. The listener receives byte counts,
     * not the percentage.
     */
    public void reportProgress(long totalBytes, long currentBytes, int progress, final String fileName, String appName) {
        if (reportClient != null) {
            JSONObject progressPara = JsonBuilder.create().put("progress", progress).build();
            JSONObject data = JsonBuilder.create().
                    put("action", "download_progress").
                    put("para", progressPara).build();

            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadProgressCallback(this));
        }
        if (listener != null) {
            listener.onDownloadActive(totalBytes, currentBytes, fileName, appName);
        }
    }

    public void reportFailed(long totalBytes, long currentBytes, final String fileName, String appName) {
        if (reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_failed").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadFailedCallback(this));
        }
        if (listener != null) {
            listener.onDownloadFailed(totalBytes, currentBytes, fileName, appName);
        }
    }

    public void reportInstalled(String fileName, String appName) {
        if (reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_installed").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadInstalledCallback(this));
        }
        if (listener != null) {
            listener.onInstalled(fileName, appName);
        }
    }

    /**
     * needReport false, as passed after a status query, skips the bridge event but still calls
     * onIdle; DELETE passes true.
     */
    public void reportIdle(boolean needReport) {
        if (needReport && reportClient != null) {
            JSONObject data = JsonBuilder.create().
                    put("action", "download_idle").
                    put("para", new JSONObject()).build();
            reportClient.sendEvent("klevin_app_downloads_status", data, new DownloadIdleCallback(this));
        }
        if (listener != null) {
            listener.onIdle();
        }
    }
}
