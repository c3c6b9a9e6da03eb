/*
 * Contract that NativeVideoAdPresenter implements: callers bind ad data, build the views, push
 * download results through onVideoDownloaded and onDownloadStateChanged, drive playback, and
 * finally release. The three nested listener interfaces carry playback, progress and start/stop
 * callbacks back to the caller.
 */
package com.tencent.klevin.ads.widget.download;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.video.listener.PlayerListener;

public interface VideoAdPlayer {

    interface PlaybackListener {
        void onEnded();

        void onPlayingChanged(boolean playing);

        void onStarted();
    }

    interface ProgressListener {
        void onProgressUpdate(long current, long total);
    }

    interface StateListener {
        void onStart();

        void onStop();
    }

    void setPlayerListener(PlayerListener listener);

    void bind(Context context, AdInfo adInfo, ViewGroup viewGroup);

    /**
     * The presenter only logs these coordinates and sizes its views from the ad's video info.
     */
    void buildVideoView(int x, int y, int width, int height);

    long getCurrentPosition();

    View getView();

    boolean isEnded();

    boolean isPlaying();

    boolean isSoundEnabled();

    boolean isVisibleOnScreen();

    void onDownloadStateChanged(int state, String url);

    void onVideoDownloaded(String path);

    /**
     * userAction true records a user-requested pause, which the presenter keeps apart from a pause
     * caused by leaving the screen.
     */
    void pause(boolean userAction);

    void play();

    void playOrResume();

    void release();

    void resetControls();

    boolean openDetail();

    void setDownloadEnabled(boolean downloadEnabled);

    void setPlayMode(int playMode);

    void setPlaybackListener(PlaybackListener playbackListener);

    void setProgressListener(ProgressListener progressListener);

    void setSoundEnabled(boolean enabled);

    void setStateListener(StateListener stateListener);

    void showControls();
}
