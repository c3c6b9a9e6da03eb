/*
 * Tunes the retry limit and network timeouts for one download from the throughput it sees. Callers
 * feed it received byte counts and the measured connect time. Each shouldRetry call first turns
 * the bytes gathered since the last evaluation into a speed and picks a speed band. It then
 * updates the retry limit and timeouts and clears the sample. nextRetryDelay advances the shared
 * attempt counter and picks a pause from a fixed table.
 */
package com.tencent.klevin.download.core;

import android.os.SystemClock;

import com.tencent.klevin.download.util.DownloadLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务配置
 */
class AdaptiveConfigurator implements RetryConfigurator {
    /**
     * Attempt counter; only nextRetryDelay increments it, so calling shouldRetry alone never moves
     * it.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    private long downloadingBytes = 0;
    private long startTime = 0;
    private long connectTime = 0;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 15 * 1000;
    private int maxRetryTimes = 5;

    private static final int[] RETRY_DELAYS_MS = {2000, 2000, 4000, 3000, 4000, 2000, 2000, 3000, 4000};
    private static final int DEFAULT_RETRY_DELAY_MS = 2000;

    @Override
    public int nextRetryDelay() {
        // The table is indexed by the counter after the increment: the first call returns
        // RETRY_DELAYS_MS[1] = 2000, the second [2] = 4000, and from the ninth call on the default
        // applies.
        int cnt = retryCount.incrementAndGet();
        if (cnt >= RETRY_DELAYS_MS.length) {
            return DEFAULT_RETRY_DELAY_MS;
        }

        return RETRY_DELAYS_MS[cnt];
    }

    @Override
    public boolean shouldRetry() {
        evaluate();
        return retryCount.get() < maxRetryTimes;
    }

    @Override
    public int getRetryCount() {
        return retryCount.get();
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void onBytesDownloaded(long bytes) {
        downloadingBytes += bytes;
        // The clock starts at the first chunk after a reset, so an evaluation window runs from
        // that chunk to the next shouldRetry.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    /**
     * 根据已测得的下载速度调整重试次数与超时时间
     */
    private void evaluate() {
        long now = SystemClock.elapsedRealtime();
        // With no bytes since the last reset, startTime is 0, usedTime stays 0 and no limit
        // changes.
        long usedTime = startTime > 0 ? (now - startTime) : 0;
        long speed = 0;
        SpeedLevel speedLevel = SpeedLevel.UNKNOWN;

        if (usedTime > 0) {
            // Bytes per second: 204800 bytes over 2000 gives 102400, below 150 KiB/s, so LOW, with
            // at least 10 retries, a 30 000 read timeout and twice the connect time.
            speed =  (long)((float)downloadingBytes / usedTime * 1000);
            int maxRetryLimit = 5;
            int readLimit = 20 * 1000;
            int connLimit;
            if (speed < 150 * 1024) {
                speedLevel = SpeedLevel.LOW;
                maxRetryLimit = 10;
                readLimit = 30 * 1000;
                connLimit = (int) (connectTime * 2.0F);
            } else if (speed < 550 * 1024) {
                speedLevel = SpeedLevel.MEDIUM;
                maxRetryLimit = 10;
                connLimit = (int) (connectTime * 1.5F);
            } else if (speed < 2 * 1024 * 1024) {
                speedLevel = SpeedLevel.HIGH;
                connLimit = (int) (connectTime * 1.2F);
            } else {
                speedLevel = SpeedLevel.EXCELLENT;
                readLimit = 15 * 1000;
                connLimit = (int) connectTime;
            }

            // Math.max lets the retry limit only rise, so one slow window keeps it at 10 for later
            // attempts.
            maxRetryTimes = Math.max(maxRetryTimes, maxRetryLimit);
            connectTimeout = Math.max(10 * 1000, connLimit);
            // The connect timeout is clamped to 10 000..30 000; LOW with connectTime 20 000 gives
            // 40 000, cut to 30 000.
            connectTimeout = Math.min(connectTimeout, 30 * 1000);
            readTimeout = readLimit;

            DownloadLog.info("KLEVINSDK_DOWNLOAD::Configurator", "[UPDATE_CONFIGURATOR]" +
                    " usedTime=[" + usedTime + "],speed=[" + speed + "]" +
                    ",conn_time=[" + connectTime + "],downloading_bytes=[" + downloadingBytes + "]" +
                    ",level=[" + speedLevel + "],maxRetryTimes=[" + maxRetryTimes + "]" +
                    ",readTimeout=[" + readTimeout + "],connTimeout=[" + connectTimeout + "]");

            // Clearing the sample, connectTime included, makes the next evaluation reflect only
            // newer traffic; without a fresh setConnectTime the connect limit falls to the 10 000
            // floor.
            reset();
        } else {
            DownloadLog.info("KLEVINSDK_DOWNLOAD::Configurator", "[IGNORE_START_EVALUATE]");
        }
    }

    private void reset() {
        downloadingBytes = 0;
        startTime = 0;
        connectTime = 0;
    }

    /**
     * Speed bands used to label the adaptation in the log, split at 150 KiB/s, 550 KiB/s and 2
     * MiB/s.
     */
    enum SpeedLevel {
        LOW,
        MEDIUM,
        HIGH,
        EXCELLENT,
        UNKNOWN,
    }
}
