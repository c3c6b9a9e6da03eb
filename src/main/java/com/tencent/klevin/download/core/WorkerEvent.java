package com.tencent.klevin.download.core;

/**
 * What a download worker tells its task as it goes.
 */
public enum WorkerEvent {
    BLOCK_START,
    BLOCK_COMPLETE,
    RETRY
}
