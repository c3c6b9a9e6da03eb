package com.tencent.klevin.ads.widget.download;

/**
 * Run 500 ms after play(): a video meant to play that has not started yet shows the loading
 * spinner.
 */
class PlayStartCheckTask implements Runnable {
    final NativeVideoAdPresenter presenter;

    PlayStartCheckTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        if (presenter.isPlaying() && !presenter.started && presenter.controllerView != null) {
            presenter.controllerView.showLoading();
        }
    }
}
