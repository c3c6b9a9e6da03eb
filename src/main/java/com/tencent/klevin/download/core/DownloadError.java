package com.tencent.klevin.download.core;

/**
 * Why a task failed: its code (stored as the task's err_code) and message.
 */
public class DownloadError {
    /** The server answered with an error status, without the file size or without the range asked. */
    public static final int HTTP = -20001;
    /** The connection failed and its retries ran out. */
    public static final int NETWORK = -20002;
    /** The file could not be written. */
    public static final int FILE = -20003;
    /** The finished file is not the size the server gave. */
    public static final int SIZE_MISMATCH = -20004;

    public final int code;
    public final String message;

    public DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadError{" + code + ", " + message + "}";
    }
}
