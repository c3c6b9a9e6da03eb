package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;
import com.tencent.klevin.utils.UiThreadHelper;

/**
 * Puts a player state into the controls on the main thread, then has them show it.
 */
class PlayerStateHandler {
    final KlevinVideoControllerView owner;

    PlayerStateHandler(KlevinVideoControllerView owner) {
        this.owner = owner;
    }

    void onStateChanged(String state) {
        UiThreadHelper.post(new PlayerStateTask(this, state));
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                owner.refresh();
            }
        });
    }
}
