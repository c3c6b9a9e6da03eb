/*
 * Holds one download's fixed settings and its changing state. The fixed fields come from the
 * Builder; status, sizes, progress, error and done time are volatile, since worker threads, the
 * command thread and callers read and write them. Each setter stores the value and passes it
 * through changed to the observer with its column: status and file size are saved at once, the
 * download size when asked, and the rest left for the store's next write.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.download.PauseReason;
import com.tencent.klevin.download.db.DownloadTable.TaskColumn;
import com.tencent.klevin.download.db.TaskObserver;
import com.tencent.klevin.utils.JsonBuilder;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * One download: what it fetches and where to, and its state. Each change of state is handed to
 * the task's observer (the store) under its column.
 */
public class DownloadTask {
    private final TaskObserver observer;
    private final int id;
    private final String url;
    private final String fileName;
    private final String directory;
    private final DownloadType type;
    private final String uniqueId;
    private final Map<String, String> extras;
    private final long createTime;
    private final boolean resumable;
    private volatile DownloadStatus status;
    private volatile long fileSize;
    private volatile long downloadSize;
    private volatile int progress;
    private volatile int errorCode;
    private volatile String errorMsg;
    private volatile long doneTime;

    private DownloadTask(Builder builder) {
        observer = builder.observer;
        id = builder.id;
        url = builder.url;
        fileName = builder.fileName;
        directory = builder.directory;
        type = builder.type;
        uniqueId = builder.uniqueId;
        extras = builder.extras;
        createTime = builder.createTime;
        resumable = builder.resumable;
        status = builder.status;
        fileSize = builder.fileSize;
        downloadSize = builder.downloadSize;
        progress = builder.progress;
        errorCode = builder.errorCode;
        errorMsg = builder.errorMsg;
        doneTime = builder.doneTime;
    }

    /**
     * With a null observer, changes stay in memory only.
     */
    private void changed(TaskColumn column, Object value, boolean saveNow) {
        if (observer != null) {
            observer.onTaskFieldChanged(id, column, column.columnName, value, saveNow);
        }
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public DownloadType getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** False: a paused task starts over instead of going on from its saved blocks. */
    public boolean isResumable() {
        return resumable;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    /**
     * Saved at once, unlike progress and error, so the stored status follows each transition.
     */
    public void setStatus(DownloadStatus status) {
        this.status = status;
        changed(TaskColumn.STATUS, status, true);
    }

    /** The whole file's size; 0 until the server told it. */
    public long getFileSize() {
        return fileSize;
    }

    /**
     * Saved at once; isFinished compares the file on disk against this value.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
        changed(TaskColumn.FILE_SIZE, fileSize, true);
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /** saveNow false keeps the value for the store's next write of this task. */
    public void setDownloadSize(long downloadSize, boolean saveNow) {
        this.downloadSize = downloadSize;
        changed(TaskColumn.DOWNLOAD_SIZE, downloadSize, saveNow);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Progress is only queued for the store, so a stream of updates does not force a write
        // each.
        changed(TaskColumn.PROGRESS, progress, false);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setError(int code, String message) {
        errorCode = code;
        errorMsg = message;
        // Code and message go to their own columns without forcing a write; they are stored with
        // the next write of this task, as when the executor sets FAILED right after.
        changed(TaskColumn.ERROR_CODE, code, false);
        changed(TaskColumn.ERROR_MSG, message, false);
    }

    public void setPauseReason(PauseReason reason) {
        // The reason is only handed to the observer; the task keeps no field for it.
        changed(TaskColumn.PAUSE_REASON, reason, false);
    }

    public long getDoneTime() {
        return doneTime;
    }

    /**
     * Only queued for the store, like progress.
     */
    public void setDoneTime(long doneTime) {
        this.doneTime = doneTime;
        changed(TaskColumn.DONE_TIME, doneTime, false);
    }

    public File getFile() {
        // Built from directory and fileName at each call; this is the finished file, apart from
        // the temp file the storage gives for the same task.
        return new File(directory, fileName);
    }

    /** Complete and its file is there with the size the server gave. */
    public boolean isFinished() {
        // Looks only at the file on disk, not at status: a file of exactly fileSize bytes counts
        // as finished.
        File file = getFile();
        return file.isFile() && file.length() == fileSize;
    }

    /** What a DownloadReporter gets for this task. */
    public JSONObject getReportInfo() {
        // request_id is the extras' "requestId" value, which an ad APK's request puts there.
        return JsonBuilder.create().put("id", id).put("url", url).put("file_name", fileName)
                .put("type", type).put("status", status).put("file_size", fileSize)
                .put("down_size", downloadSize).put("err_code", errorCode).put("err_msg", errorMsg)
                .put("request_id", extras.get("requestId")).build();
    }

    @Override
    public String toString() {
        return "DownloadTask{id=" + id + ", url=" + url + ", fileName=" + fileName + ", type=" + type
                + ", status=" + status + ", " + downloadSize + "/" + fileSize + "}";
    }

    /**
     * Starts from a new task's defaults: NORMAL type, no extras, resumable, CREATE status, and
     * zero sizes, progress and error.
     */
    public static class Builder {
        private final TaskObserver observer;
        private final int id;
        private final String url;
        private String fileName;
        private String directory;
        private DownloadType type = DownloadType.NORMAL;
        private String uniqueId;
        private Map<String, String> extras = Collections.emptyMap();
        private long createTime;
        /**
         * Tasks go on from saved blocks unless the request turns this off.
         */
        private boolean resumable = true;
        private DownloadStatus status = DownloadStatus.CREATE;
        private long fileSize;
        private long downloadSize;
        private int progress;
        private int errorCode;
        private String errorMsg;
        private long doneTime;

        public Builder(TaskObserver observer, int id, String url) {
            this.observer = observer;
            this.id = id;
            this.url = url;
            // uniqueId starts as the url; uniqueId() replaces it.
            this.uniqueId = url;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder type(DownloadType type) {
            this.type = type;
            return this;
        }

        public Builder uniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder extras(Map<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public Builder createTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder resumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder status(DownloadStatus status) {
            this.status = status;
            return this;
        }

        public Builder fileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder downloadSize(long downloadSize) {
            this.downloadSize = downloadSize;
            return this;
        }

        public Builder progress(int progress) {
            this.progress = progress;
            return this;
        }

        public Builder error(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder doneTime(long doneTime) {
            this.doneTime = doneTime;
            return this;
        }

        /**
         * Each field is read once here, so later builder calls do not touch the task, apart from
         * the extras map, which is shared as given.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
