package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.base.log.Logger;

/**
 * An online video really started: the cover and spinner go, and the wait since play() is logged.
 */
class OnlinePlayingCallback implements KlevinAdTextureVideoView.PlayingCallback {
    final NativeVideoAdPresenter presenter;

    OnlinePlayingCallback(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPlaying() {
        Logger.info("KLEVINSDK_webAd", "online video playing after "
                + (System.currentTimeMillis() - presenter.playStartTime) + " ms");
        if (presenter.controllerView != null) {
            presenter.controllerView.hideLoading();
            presenter.controllerView.hideCover();
        }
    }
}
