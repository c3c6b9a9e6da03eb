/*
 * Fetches blocks of one task on one worker thread. run() takes a read buffer from the cache and
 * polls blocks until the queue empties, an error occurs or the worker is stopped, and it always
 * reports its end with the error or null. fetch() opens one range request per attempt through the
 * worker factory, writes the body into the temp file at the block's position and waits a delay
 * between retries. pause and cancel set the stop flag from another thread, close the open
 * connection and wake a retry wait.
 */
package com.tencent.klevin.download.core;

import android.os.SystemClock;

import com.tencent.klevin.download.PauseReason;
import com.tencent.klevin.download.block.DownloadBlock;
import com.tencent.klevin.download.env.DownloadEnvironment;
import com.tencent.klevin.download.http.HttpWorker;
import com.tencent.klevin.download.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Queue;

/**
 * One connection of a task: takes the task's unfinished blocks one by one and fetches each from
 * where it stopped with a range request, writing at the block's place in the temp file; retries
 * as its RetryConfigurator allows. A paused or cancelled worker stops without an error.
 */
class BlockWorker implements DownloadWorker {
    private final int id;
    private final String url;
    private final Queue<DownloadBlock> blocks;
    private final FileChannel file;
    private final DownloadEnvironment env;
    private final RetryConfigurator retry;
    private final NetworkInfo.Snapshot snapshot;
    private final StringBuffer log = new StringBuffer();
    private final DownloadStats.Builder stats = new DownloadStats.Builder();
    private ProgressListener progressListener;
    private StatusListener statusListener;
    private WorkerFactory workerFactory;
    /**
     * Set by stop from another thread and checked before each block, attempt and read; volatile so
     * the loops see the change.
     */
    private volatile boolean stopped;
    /**
     * The connection now open, kept so stop can close it and break a read blocked inside fetch.
     */
    private volatile HttpWorker current;

    BlockWorker(int id, String url, Queue<DownloadBlock> blocks, FileChannel file, DownloadEnvironment env) {
        this.id = id;
        this.url = url;
        this.blocks = blocks;
        this.file = file;
        this.env = env;
        this.retry = env.createRetryConfigurator();
        this.snapshot = env.getNetworkInfo().snapshot();
        stats.addWorkerId(id);
    }

    @Override
    public void run() {
        long began = SystemClock.elapsedRealtime();
        byte[] buffer = env.getDownloadCache().obtainBuffer();
        DownloadError error = null;
        try {
            DownloadBlock block;
            // Ends after the first block that fails; a block polled just before a stop keeps its
            // progress in its own downloaded count.
            while (error == null && !stopped && (block = blocks.poll()) != null) {
                statusListener.onWorkerStatus(id, WorkerEvent.BLOCK_START);
                error = fetch(block, buffer);
                // fetch also returns null when stopped, so the block's completion is checked
                // before it is reported done.
                if (error == null && block.isComplete()) {
                    statusListener.onWorkerStatus(id, WorkerEvent.BLOCK_COMPLETE);
                }
            }
        } finally {
            env.getDownloadCache().recycle(buffer);
            stats.setTotalTime(SystemClock.elapsedRealtime() - began);
            statusListener.onWorkerFinished(this, error);
        }
    }

    private DownloadError fetch(DownloadBlock block, byte[] buffer) {
        while (!stopped) {
            HttpWorker http = workerFactory.createWorker(this, snapshot, url);
            current = http;
            try {
                long connectStart = SystemClock.elapsedRealtime();
                int code = http.open(block.position(), block.end, retry.getConnectTimeout(), retry.getReadTimeout());
                retry.setConnectTime(SystemClock.elapsedRealtime() - connectStart);
                stats.addConnectTime(SystemClock.elapsedRealtime() - connectStart);
                // Only 206 is taken, or 200 when the block starts at byte 0, where the whole body
                // begins at the right place; resuming at byte 262144 with a 200 would put the
                // file's first bytes there.
                if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && block.position() == 0)) {
                    progressListener.onWorkerError(id, http);
                    return new DownloadError(DownloadError.HTTP, "HTTP " + code + " for bytes " + block.position() + "-" + block.end);
                }
                try (InputStream in = http.getInputStream()) {
                    while (!stopped && !block.isComplete()) {
                        // Reads no more than the block has left: with a 65536-byte buffer, end
                        // 262143 and position 262000, it asks for min(65536, 144) = 144 bytes, so
                        // no byte of the next block is written.
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, block.end + 1 - block.position()));
                        if (n == -1) {
                            throw new IOException("connection closed at " + block.position() + " of " + block);
                        }
                        long writeStart = SystemClock.elapsedRealtime();
                        ByteBuffer bytes = ByteBuffer.wrap(buffer, 0, n);
                        // A positional write may take fewer bytes than offered, so it loops until
                        // the chunk is all at the block's offset; the channel's own position is
                        // not used.
                        for (long at = block.position(); bytes.hasRemaining(); ) {
                            at += file.write(bytes, at);
                        }
                        stats.addWriteTime(SystemClock.elapsedRealtime() - writeStart);
                        // The block moves on only after its bytes are in the file, so position()
                        // never runs ahead of what was written.
                        block.addDownloaded(n);
                        retry.onBytesDownloaded(n);
                        progressListener.onProgress(id, n);
                    }
                }
                return null;
            } catch (IOException e) {
                // stop closes the connection, which makes a pending read throw; that counts as a
                // stop, not a failure.
                if (stopped) {
                    return null;
                }
                http.setError(e);
                log.append("block ").append(block.index).append(" at ").append(block.position()).append(": ").append(e).append('\n');
                if (!retry.shouldRetry()) {
                    progressListener.onWorkerError(id, http);
                    return new DownloadError(DownloadError.NETWORK, e.toString());
                }
                statusListener.onWorkerStatus(id, WorkerEvent.RETRY);
                stats.incrementRetryTimes();
                long delay = retry.nextRetryDelay();
                stats.addSleepTime(delay);
                // Waits on this object so stop's notifyAll ends the delay early; the next loop
                // check then sees stopped and returns null.
                synchronized (this) {
                    try {
                        wait(delay);
                    } catch (InterruptedException interrupted) {
                        return null;
                    }
                }
            } finally {
                http.close();
            }
        }
        return null;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void setWorkerFactory(WorkerFactory factory) {
        workerFactory = factory;
    }

    @Override
    public void pause(PauseReason reason) {
        log.append("paused: ").append(reason).append('\n');
        stop();
    }

    @Override
    public void cancel() {
        log.append("cancelled\n");
        stop();
    }

    /**
     * Closes the current connection so a blocked read fails at once, and wakes a retry delay
     * waiting on this object.
     */
    private synchronized void stop() {
        stopped = true;
        HttpWorker http = current;
        if (http != null) {
            http.close();
        }
        notifyAll();
    }

    @Override
    public DownloadStats getStats() {
        return stats.build();
    }

    @Override
    public StringBuffer getLog() {
        return log;
    }

    @Override
    public int getId() {
        return id;
    }
}
