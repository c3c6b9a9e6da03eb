/*
 * Forwards the video view's 500 ms progress reports: the raw position and duration go to the
 * presenter's listener, and a 0 to 100 percent value goes to the controls' bar.
 */
package com.tencent.klevin.ads.widget.download;

import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;

/**
 * The video's progress, to the presenter's progress listener and the progress bar.
 */
class VideoProgressCallback implements KlevinAdTextureVideoView.VideoProgressListener {
    final NativeVideoAdPresenter presenter;

    VideoProgressCallback(NativeVideoAdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgress(long position, long duration) {
        if (presenter.progressListener != null) {
            presenter.progressListener.onProgressUpdate(position, duration);
        }
        // The duration check avoids dividing by zero or by an unknown duration. Example: 15000 of
        // 60000 ms gives 15000*100/60000 = 25.
        if (presenter.controllerView != null && duration > 0) {
            presenter.controllerView.setProgress((int) (position * 100 / duration));
        }
    }
}
