package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.nativ.view.NativeMediaView;

/**
 * The media view on a window: the presenter's tick runs; off it: the tick stops and the video
 * pauses.
 */
class MediaViewStatusListener implements NativeMediaView.ViewStatusListener {
    final NativeVideoAdPresenter presenter;

    MediaViewStatusListener(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttached() {
        presenter.attached = true;
        presenter.startProgressUpdates();
    }

    @Override
    public void onDetached() {
        presenter.attached = false;
        presenter.stopProgressUpdates();
        presenter.pauseWhenHidden();
    }
}
