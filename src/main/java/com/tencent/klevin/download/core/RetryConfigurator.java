package com.tencent.klevin.download.core;

/**
 * Timeouts and retries of one download worker.
 */
public interface RetryConfigurator {
    /** Counts a retry and gives how long to wait before it, in ms. */
    int nextRetryDelay();

    boolean shouldRetry();

    int getRetryCount();

    int getReadTimeout();

    int getConnectTimeout();

    void onBytesDownloaded(long bytes);

    void setConnectTime(long connectTime);
}
