package com.tencent.klevin.ads.widget.download;

/**
 * After release(): no tick left, the presenter no longer attached or started, its state listener
 * told the player stopped.
 */
class PendingWorkCancelTask implements Runnable {
    final NativeVideoAdPresenter presenter;

    PendingWorkCancelTask(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.stopProgressUpdates();
        presenter.attached = false;
        presenter.started = false;
        if (presenter.stateListener != null) {
            presenter.stateListener.onStop();
        }
    }
}
