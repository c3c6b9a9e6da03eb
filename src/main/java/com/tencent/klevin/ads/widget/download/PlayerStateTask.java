/*
 * Copies the state string given at construction into handler.owner.playerState when run, passing
 * any throwable to KlevinManager.reportException.
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.KlevinManager;

class PlayerStateTask implements Runnable {
    final PlayerStateHandler handler;
    final String state;

    PlayerStateTask(PlayerStateHandler handler, String state) {
        this.handler = handler;
        this.state = state;
    }

    @Override
    public void run() {
        try {
            handler.owner.playerState = state;
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }
}
