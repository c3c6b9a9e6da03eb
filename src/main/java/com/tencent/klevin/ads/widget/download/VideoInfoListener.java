/*
 * Media player info hook for the presenter's controls: buffering start shows the spinner, and
 * buffering end or the first rendered frame hides it.
 */
package com.tencent.klevin.ads.widget.download;

import android.media.MediaPlayer;

/**
 * Shows the loading spinner while the player buffers and hides it once the video renders again.
 */
class VideoInfoListener implements MediaPlayer.OnInfoListener {
    final NativeVideoAdPresenter presenter;

    VideoInfoListener(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returns false when there are no controls, or for any other info code, so the event
        // counts as unhandled; it returns true for the three codes it acts on.
        if (presenter.controllerView == null) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            presenter.controllerView.showLoading();
            return true;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            presenter.controllerView.hideLoading();
            return true;
        }
        return false;
    }
}
