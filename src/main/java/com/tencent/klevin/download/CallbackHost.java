package com.tencent.klevin.download;

/**
 * A thread that status events can be delivered on.
 */
public interface CallbackHost {
    void post(Runnable runnable);
}
