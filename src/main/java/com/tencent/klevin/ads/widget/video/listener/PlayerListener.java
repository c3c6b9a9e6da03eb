package com.tencent.klevin.ads.widget.video.listener;

/**
 * A video player's events: started, paused, played to the end, failed.
 */
public interface PlayerListener {
    void onStart();

    void onPause();

    void onComplete();

    void onError(int what, int extra);
}
