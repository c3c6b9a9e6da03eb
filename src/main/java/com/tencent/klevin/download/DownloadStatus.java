package com.tencent.klevin.download;

/**
 * A task's status; stored by its ordinal, so new ones go at the end.
 */
public enum DownloadStatus {
    CREATE,
    START,
    RESTART,
    PAUSE,
    PROGRESS,
    COMPLETE,
    FAILED,
    DELETE,
    INSTALLED
}
