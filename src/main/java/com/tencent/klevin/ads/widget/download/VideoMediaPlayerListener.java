/*
 * Bridges the video view's PlayerListener events to a NativeVideoAdPresenter. Each event updates
 * the presenter's flags and tick and notifies its listeners. It then posts a state word (playing,
 * paused, completed or error) to the controls on the main thread. Last, it forwards the event to
 * the presenter's own playerListener.
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.widget.video.listener.PlayerListener;

/**
 * The video view's events, passed on to the presenter's listeners and, as a state word, to the
 * controls.
 */
class VideoMediaPlayerListener implements PlayerListener {
    final NativeVideoAdPresenter presenter;

    VideoMediaPlayerListener(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        // The started flag lets the state listener's onStart fire only on the first start. Starts
        // after a pause skip it until PendingWorkCancelTask clears the flag.
        if (!presenter.started) {
            presenter.started = true;
            if (presenter.stateListener != null) {
                presenter.stateListener.onStart();
            }
        }
        presenter.notifyPlaybackEvent();
        presenter.notifyPlayState();
        presenter.startProgressUpdates();
        showState("playing");
        if (presenter.playerListener != null) {
            presenter.playerListener.onStart();
        }
    }

    @Override
    public void onPause() {
        presenter.notifyPlayState();
        showState("paused");
        if (presenter.playerListener != null) {
            presenter.playerListener.onPause();
        }
    }

    @Override
    public void onComplete() {
        // The ended state is set and the tick stopped before any listener hears about the end.
        presenter.setStateEnded();
        presenter.stopProgressUpdates();
        if (presenter.playbackListener != null) {
            presenter.playbackListener.onEnded();
        }
        presenter.notifyPlayState();
        showState("completed");
        if (presenter.playerListener != null) {
            presenter.playerListener.onComplete();
        }
    }

    @Override
    public void onError(int what, int extra) {
        presenter.stopProgressUpdates();
        presenter.notifyPlayState();
        showState("error");
        if (presenter.playerListener != null) {
            presenter.playerListener.onError(what, extra);
        }
    }

    /**
     * A new PlayerStateHandler per event posts the state and then a refresh; nothing happens when
     * there are no controls.
     */
    private void showState(String state) {
        if (presenter.controllerView != null) {
            new PlayerStateHandler(presenter.controllerView).onStateChanged(state);
        }
    }
}
