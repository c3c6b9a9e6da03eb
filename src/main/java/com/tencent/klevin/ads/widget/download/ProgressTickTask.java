package com.tencent.klevin.ads.widget.download;

/**
 * The presenter's tick, every 500 ms while its view is attached: pauses the video when it leaves
 * the screen and plays it when it comes back, unless the user paused it.
 */
class ProgressTickTask implements Runnable {
    final NativeVideoAdPresenter presenter;

    ProgressTickTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.stopProgressUpdates();
        if (!presenter.attached) {
            return;
        }
        if (presenter.isPlaying()) {
            presenter.pauseWhenHidden();
        } else if (presenter.state != NativeVideoAdPresenter.STATE_USER_PAUSED) {
            presenter.playWhenVisible();
        }
        presenter.startProgressUpdates();
    }
}
