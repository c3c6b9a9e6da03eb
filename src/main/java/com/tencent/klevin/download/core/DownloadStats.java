/*
 * Immutable record of one worker's run: connect, total, read, write and sleep times, retry and
 * redirect counts, speed and a start-end offset pair. The Builder collects these while the worker
 * runs, and build copies the current values into a new instance. toString formats them for the
 * log.
 */
package com.tencent.klevin.download.core;

/**
 * 任务下载状态信息
 * <p> 用来记录下载任务执行过程中的状态信息
 */
public class DownloadStats {

    public final int workerId;
    public final long connectTime;
    public final long totalTime;
    public final long readTime;
    public final long writeTime;
    public final long sleepTime;
    public final int retryTimes;
    public final int redirectCount;
    public final long speed;
    public final long startOffset;
    public final long endOffset;

    private DownloadStats(int workerId, long connectTime, long totalTime, long readTime, long writeTime,
                          long sleepTime, int retryTimes, int redirectCount, long speed, long startOffset, long endOffset) {
        this.workerId = workerId;
        this.connectTime = connectTime;
        this.totalTime = totalTime;
        this.readTime = readTime;
        this.writeTime = writeTime;
        this.sleepTime = sleepTime;
        this.retryTimes = retryTimes;
        this.redirectCount = redirectCount;
        this.speed = speed;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * Build download stats
     */
    public static final class Builder {
        /**
         * Every builder field starts at 0, so unset values build as 0.
         */
        int workerId;
        long connectTime;
        long totalTime;
        long readTime;
        long writeTime;
        long sleepTime;
        int retryTimes;
        int redirectCount;
        long speed;
        long startOffset;
        long endOffset;

        /**
         * Adds rather than sets: on a fresh builder one call with 3 yields id 3, but a second call
         * with 3 would give 6.
         */
        public Builder addWorkerId(int delta) {
            workerId += delta;
            return this;
        }

        public Builder setTotalTime(long val) {
            totalTime = val;
            return this;
        }

        /**
         * Connect, sleep and write times accumulate across calls, so 120 then 80 gives 200, while
         * the total and read setters overwrite.
         */
        public Builder addConnectTime(long delta) {
            connectTime += delta;
            return this;
        }

        public Builder addSleepTime(long delta) {
            sleepTime += delta;
            return this;
        }

        public Builder setReadTime(long val) {
            readTime = val;
            return this;
        }

        public Builder addWriteTime(long delta) {
            writeTime += delta;
            return this;
        }

        public Builder incrementRetryTimes() {
            retryTimes += 1;
            return this;
        }

        public Builder setRedirectCount(int val) {
            redirectCount = val;
            return this;
        }

        public Builder setSpeed(long val) {
            speed = val;
            return this;
        }

        public Builder setStartOffset(long val) {
            startOffset = val;
            return this;
        }

        public Builder setEndOffset(long val) {
            endOffset = val;
            return this;
        }

        /**
         * Build download stats
         */
        public DownloadStats build() {
            // The builder stays usable after build, so later calls can produce a newer snapshot.
            return new DownloadStats(workerId, connectTime, totalTime, readTime, writeTime, sleepTime, retryTimes, redirectCount, speed, startOffset, endOffset);
        }
    }

    @Override
    public String toString() {
        // Redirects are printed under the label 302.
        return "WORKER_ID=[" + workerId + "] (" + startOffset + "-" + endOffset + "), conn_t=[" + connectTime
            + "], total_t=[" + totalTime + "] read_t=[" + readTime + "], write_t=[" + writeTime + "], sleep_t=["
            + sleepTime + "], retry_t=[" + retryTimes + "], 302=[" + redirectCount + "], speed=[" + speed + "]";
    }
}
