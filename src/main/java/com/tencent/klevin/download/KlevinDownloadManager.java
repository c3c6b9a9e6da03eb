package com.tencent.klevin.download;

import android.content.Context;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.download.core.DownloadManager;
import com.tencent.klevin.utils.HashUtil;

/**
 * The ad SDK's downloads, as the ad side and the host use them; KlevinManager's init builds its
 * manager. An ad's APK is stored under the hash of its url.
 */
public class KlevinDownloadManager {
    private static final KlevinDownloadManager INSTANCE = new KlevinDownloadManager();

    private volatile DownloadService service;

    public static KlevinDownloadManager getInstance() {
        return INSTANCE;
    }

    /** Builds the manager over the app's download database; a manager built before is shut down. */
    public synchronized void init(Context context) {
        if (service != null) {
            service.shutdown();
        }
        service = new DownloadManager(context.getApplicationContext(), new DownloadConfig());
    }

    public int startDownload(String url, String fileName) {
        return service.startDownload(url, fileName);
    }

    /** Downloads (or goes on with, or installs) the APK of an ad. */
    public int startApkDownload(String url, AdInfo adInfo) {
        return service.startDownload(new DownloadRequest.Builder(url)
                .setFileName(HashUtil.hash(url))
                .setType(DownloadType.APK)
                .putExtra("requestId", adInfo.getRequestId())
                .putExtra("name", adInfo.getAppName())
                .setResumable(true)
                .build());
    }

    public void pauseDownload(String url, String fileName) {
        service.pauseDownload(url, fileName);
    }

    public void deleteDownload(String url, String fileName) {
        service.deleteDownload(url, fileName);
    }

    public TaskInfo queryTask(String url, String fileName) {
        return service.getTaskInfo(url, fileName);
    }

    public void addListener(DownloadListener listener) {
        service.addListener(listener);
    }

    public void removeListener(DownloadListener listener) {
        service.removeListener(listener);
    }
}
