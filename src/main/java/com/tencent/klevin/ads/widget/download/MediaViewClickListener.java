package com.tencent.klevin.ads.widget.download;

import android.view.View;

/**
 * A tap on the video pauses it (a user pause, with the play button shown) or plays it.
 */
class MediaViewClickListener implements View.OnClickListener {
    final NativeVideoAdPresenter presenter;

    MediaViewClickListener(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter.isPlaying()) {
            presenter.pause(true);
            presenter.showControls();
        } else {
            presenter.playOrResume();
        }
    }
}
