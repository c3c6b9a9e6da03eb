/*
 * Runs a task's download in parallel byte ranges. start hands prepare to the executor. prepare
 * either reuses the saved blocks or probes the size and splits it into new blocks, then opens the
 * temp file and starts one BlockWorker per connection over a shared queue of unfinished blocks.
 * Workers report bytes through onProgress, finished blocks through onWorkerStatus and their own
 * end through onWorkerFinished, and the last one to end calls finish. pause and destroy set their
 * flags under this object's lock, and prepare and fetchSize check those flags under the same lock
 * before they start work.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.PauseReason;
import com.tencent.klevin.download.block.DownloadBlock;
import com.tencent.klevin.download.db.TaskDao;
import com.tencent.klevin.download.env.DownloadEnvironment;
import com.tencent.klevin.download.http.HttpWorker;
import com.tencent.klevin.download.net.NetworkInfo;
import com.tencent.klevin.download.util.DownloadLog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Runs one task: asks the server for the file's size, cuts it into blocks by the policy (or takes
 * the blocks saved by an earlier run whose temp file is still there), lets up to maxConnections
 * workers fetch them into the temp file, saves the blocks as they complete and when the task
 * stops, and at the end checks the size and renames the temp file to the task's file.
 */
class HttpTaskController implements TaskController, DownloadWorker.ProgressListener,
        DownloadWorker.StatusListener, DownloadWorker.WorkerFactory {
    private static final String TAG = "KLEVINSDK_DOWNLOAD::Controller";

    private final DownloadEnvironment env;
    private final TaskDao store;
    private final DownloadTask task;
    private final Executor threads;
    /**
     * Every worker that prepare created; stop and a failing worker walk this list to pause or
     * cancel the rest, so it is only read or changed under the lock.
     */
    private final List<DownloadWorker> workers = new ArrayList<>();
    private TaskListener listener;
    /**
     * The same block objects the workers advance; null until prepare has read or built them, which
     * finish checks before saving.
     */
    private List<DownloadBlock> blocks;
    private FileChannel file;
    /**
     * The size request in flight, kept so stop can close it and abort the blocking open in
     * fetchSize.
     */
    private HttpWorker probe;
    private PauseReason pauseReason;
    private boolean destroyed;
    /**
     * Lets finish report only once, whichever of prepare, a failed probe or the last worker
     * reaches it first.
     */
    private boolean finished;
    private DownloadError error;
    /**
     * Bytes fetched over all blocks, seeded from the saved blocks' counts on resume and raised by
     * each onProgress.
     */
    private long downloaded;
    /**
     * Workers not yet finished; the onWorkerFinished call that takes it to zero is the one that
     * calls finish.
     */
    private int running;

    HttpTaskController(DownloadEnvironment env, TaskDao store, DownloadTask task, Executor threads) {
        this.env = env;
        this.store = store;
        this.task = task;
        this.threads = threads;
    }

    @Override
    public void start() {
        // The database reads, the size request and the file opening all run on the executor, off
        // the caller's thread.
        threads.execute(this::prepare);
    }

    private void prepare() {
        File temp = env.getStorage().getTempFile(task);
        try {
            // Saved blocks count only when the task can resume and the temp file they describe
            // still exists; otherwise the list starts empty and is rebuilt.
            blocks = task.isResumable() && temp.isFile() ? store.getBlocks(task.getId()) : new ArrayList<>();
            if (blocks.isEmpty()) {
                // Clears old rows, since saving replaces rows by index and rows of an older,
                // longer split would otherwise remain.
                store.deleteBlocks(task.getId());
                long total = fetchSize();
                // Zero covers a failed probe (error set) and a stop during it (only pauseReason
                // set), and finish reports whichever of the two applies.
                if (total <= 0) {
                    finish();
                    return;
                }
                task.setFileSize(total);
                long blockSize = env.getPolicy().getBlockSize(total);
                // Inclusive ranges of blockSize bytes, with the last one shorter: total 10 and
                // blockSize 4 give [0,3], [4,7] and [8,9].
                for (long start = 0; start < total; start += blockSize) {
                    blocks.add(new DownloadBlock(blocks.size(), start, Math.min(start + blockSize, total) - 1, 0));
                }
                store.saveBlocks(task.getId(), blocks);
                // A leftover file longer than the new size would fail the length check in
                // complete.
                temp.delete();
            }
            temp.getParentFile().mkdirs();
            // Opened without truncating, so a resumed file keeps the bytes that its saved blocks
            // already count.
            file = FileChannel.open(temp.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        } catch (IOException e) {
            synchronized (this) {
                error = new DownloadError(DownloadError.FILE, e.toString());
            }
            finish();
            return;
        }
        Queue<DownloadBlock> pending = new ConcurrentLinkedQueue<>();
        // Starts progress from what the blocks already hold, and queues only the incomplete
        // blocks.
        long done = 0;
        for (DownloadBlock block : blocks) {
            done += block.getDownloaded();
            if (!block.isComplete()) {
                pending.add(block);
            }
        }
        List<DownloadWorker> started = new ArrayList<>();
        synchronized (this) {
            downloaded = done;
            // A pause or destroy that arrived while preparing leaves started empty, and finish
            // below then reports the pause.
            if (pauseReason == null && !destroyed) {
                // No more workers than pending blocks: 4 connections and 2 unfinished blocks start
                // 2 workers, which share one queue.
                for (int i = 0; i < Math.min(env.getMaxConnections(), pending.size()); i++) {
                    DownloadWorker worker = new BlockWorker(i, task.getUrl(), pending, file, env);
                    worker.setProgressListener(this);
                    worker.setStatusListener(this);
                    worker.setWorkerFactory(this);
                    workers.add(worker);
                    started.add(worker);
                }
                // Set before any worker runs, so an early onWorkerFinished cannot take the count
                // to zero too soon.
                running = started.size();
            }
        }
        // With every block complete, or the task stopped, no worker will call finish, so it is
        // called here.
        if (started.isEmpty()) {
            finish();
        }
        // Workers are started outside the lock, so their callbacks, which take the same lock, are
        // not held up.
        for (DownloadWorker worker : started) {
            threads.execute(worker);
        }
    }

    /** The file's size from a request for its first bytes; 0 (with the error set) when unknown. */
    private long fetchSize() {
        RetryConfigurator retry = env.createRetryConfigurator();
        HttpWorker http = createWorker(null, env.getNetworkInfo().snapshot(), task.getUrl());
        synchronized (this) {
            // Skips the request if the task has already stopped; otherwise it records the probe so
            // stop can close it.
            if (pauseReason != null || destroyed) {
                return 0;
            }
            probe = http;
        }
        try {
            // Asks for bytes 0 to the end; a 206 gives the size from Content-Range and a 200 gives
            // it from Content-Length.
            int code = http.open(0, -1, retry.getConnectTimeout(), retry.getReadTimeout());
            long total = http.getTotalLength();
            if ((code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) && total > 0) {
                return total;
            }
            synchronized (this) {
                error = new DownloadError(DownloadError.HTTP, "HTTP " + code + ", size " + total);
            }
        } catch (IOException e) {
            // An exception caused by stop closing the connection is not an error; the caller then
            // reports the pause.
            synchronized (this) {
                if (pauseReason == null && !destroyed) {
                    error = new DownloadError(DownloadError.NETWORK, e.toString());
                }
            }
        } finally {
            http.close();
        }
        return 0;
    }

    @Override
    public HttpWorker createWorker(DownloadWorker worker, NetworkInfo.Snapshot snapshot, String url) {
        return new HttpWorker(url, snapshot);
    }

    @Override
    public void onProgress(int workId, long bytes) {
        boolean changed;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            downloaded += bytes;
            task.setDownloadSize(downloaded, false);
            // Whole percent, e.g. 512 of 2048 bytes gives 25; the listener is told only when that
            // number changes, and outside the lock.
            int progress = (int) (downloaded * 100 / task.getFileSize());
            changed = progress != task.getProgress();
            if (changed) {
                task.setProgress(progress);
                task.setStatus(DownloadStatus.PROGRESS);
            }
        }
        if (changed) {
            listener.onStateChanged(this, task);
        }
    }

    @Override
    public void onWorkerError(int workId, HttpWorker worker) {
        DownloadLog.warn(TAG, "WORKER_ERROR task=[" + task.getId() + "], worker=[" + workId + "]: HTTP "
                + worker.getResponseCode() + ", " + worker.getError());
    }

    @Override
    public void onWorkerStatus(int workId, WorkerEvent event) {
        if (event == WorkerEvent.BLOCK_COMPLETE) {
            // Saves the whole list, because the other workers' blocks have advanced too.
            store.saveBlocks(task.getId(), blocks);
        } else if (event == WorkerEvent.RETRY) {
            DownloadLog.info(TAG, "RETRY task=[" + task.getId() + "], worker=[" + workId + "]");
        }
    }

    @Override
    public void onWorkerFinished(DownloadWorker worker, DownloadError workerError) {
        DownloadLog.info(TAG, "WORKER_DONE task=[" + task.getId() + "] " + worker.getStats() + " " + worker.getLog());
        boolean last;
        synchronized (this) {
            // Only the first worker error is kept and cancels the others; later workers just count
            // down.
            if (workerError != null && error == null) {
                error = workerError;
                // One failed block fails the task: the other workers stop.
                for (DownloadWorker other : workers) {
                    other.cancel();
                }
            }
            last = --running == 0;
        }
        if (last) {
            finish();
        }
    }

    private void finish() {
        synchronized (this) {
            if (finished) {
                return;
            }
            finished = true;
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            DownloadLog.warn(TAG, "CLOSE task=[" + task.getId() + "] " + e);
        }
        // A destroyed task reports nothing and keeps its blocks as they were last saved.
        if (destroyed) {
            return;
        }
        if (blocks != null && !blocks.isEmpty()) {
            // Saves block progress so that a paused or failed task can resume from it.
            store.saveBlocks(task.getId(), blocks);
        }
        task.setDownloadSize(downloaded, true);
        // Error wins over pause, so a task that failed and was then paused is reported as failed.
        if (error != null) {
            listener.onError(this, task, error);
        } else if (pauseReason != null) {
            listener.onPaused(this, task, pauseReason);
        } else {
            complete();
        }
    }

    private void complete() {
        File temp = env.getStorage().getTempFile(task);
        File target = task.getFile();
        // The file's length and the counted bytes must both equal the size; a longer leftover file
        // or a short fetch is reported as an error, not renamed.
        if (temp.length() != task.getFileSize() || downloaded != task.getFileSize()) {
            listener.onError(this, task, new DownloadError(DownloadError.SIZE_MISMATCH,
                    "file " + temp.length() + ", fetched " + downloaded + ", expected " + task.getFileSize()));
            return;
        }
        // Removes any earlier file of that name so the rename can take its place.
        target.delete();
        if (!temp.renameTo(target)) {
            listener.onError(this, task, new DownloadError(DownloadError.FILE, "rename to " + target + " failed"));
            return;
        }
        // Blocks are dropped only after the rename succeeds, so a task that failed before it can
        // still resume.
        store.deleteBlocks(task.getId());
        task.setDoneTime(System.currentTimeMillis());
        task.setProgress(100);
        task.setStatus(DownloadStatus.COMPLETE);
        listener.onStateChanged(this, task);
    }

    @Override
    public void pause(PauseReason reason) {
        stop(reason, false);
    }

    @Override
    public void destroy() {
        stop(PauseReason.MANUAL, true);
    }

    /**
     * Pause leaves the task resumable. Destroy also sets destroyed, which stays set and silences
     * finish, and it cancels the workers instead of pausing them.
     */
    private void stop(PauseReason reason, boolean destroy) {
        synchronized (this) {
            pauseReason = reason;
            destroyed |= destroy;
            if (probe != null) {
                probe.close();
            }
            for (DownloadWorker worker : workers) {
                if (destroy) {
                    worker.cancel();
                } else {
                    worker.pause(reason);
                }
            }
        }
    }

    @Override
    public DownloadTask getTask() {
        return task;
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
