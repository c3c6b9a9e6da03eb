package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.KlevinManager;

class PlayerStateTask implements Runnable {
    final PlayerStateHandler presenter;
    final String state;

    PlayerStateTask(PlayerStateHandler presenter, String state) {
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            // Any failure while writing the state is caught and reported, so it does not
            // propagate.
            presenter.owner.playerState = state;
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
