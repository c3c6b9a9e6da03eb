package com.tencent.klevin.ads.widget.download;

/**
 * After a downloaded video was taken up: the controls show the player's state and the playback
 * listener hears whether it plays.
 */
class DeferredUpdateTask implements Runnable {
    final NativeVideoAdPresenter presenter;

    DeferredUpdateTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.refreshController();
        presenter.notifyPlayState();
    }
}
