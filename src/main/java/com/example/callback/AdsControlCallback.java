/*
 * Callback that reports a boolean play-ads decision on success or a message on failure.
 */
package com.example.callback;

public interface AdsControlCallback {
    void onSuccess(boolean playAds);
    void onFailure(String msg);
}
