/*
 * Callbacks through which the host follows one ad's APK download: its start, progress, pause or
 * failure, finish and install.
 */
package com.tencent.klevin.ads.ad;

/**
 * The host's view of an ad's APK download.
 */
public interface AppDownloadListener {
    void onDownloadStart(long totalBytes, String fileName, String appName);

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);

    /** Not downloaded (or deleted). */
    void onIdle();
}
