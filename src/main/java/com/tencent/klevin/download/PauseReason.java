package com.tencent.klevin.download;

/**
 * Why a task stopped without failing.
 */
public enum PauseReason {
    MANUAL
}
