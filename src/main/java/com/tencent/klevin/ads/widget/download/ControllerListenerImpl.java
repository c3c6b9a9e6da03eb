package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;

/**
 * The controls' events, in the feed and on the detail screen: the play button plays; controls
 * shown again take up the playing state as resumeWhenShown() says.
 */
class ControllerListenerImpl implements KlevinVideoControllerView.ControllerListener {
    final NativeVideoAdPresenter presenter;

    ControllerListenerImpl(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPlayClick() {
        presenter.play();
    }

    @Override
    public void onShow() {
        presenter.resumeWhenShown();
    }
}
