package com.tencent.klevin.listener;

/**
 * Result of an ad load, on the main thread: the ad(s), or an error code (see AdErrorCode; other
 * codes come from the ad server) and its message.
 */
public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onAdLoadError(int code, String message);
}
