/*
 * Creates its MediaPlayer lazily: the first startPlay() opens it, preparing synchronously for a
 * file or asynchronously online, and starts either at once or later from onPrepared. The Surface
 * comes from the TextureView callbacks and is attached to the player whenever both exist,
 * whichever appears first. While playing, a main-thread task repeats itself to report progress.
 * Start, pause, completion and error toggle the controller and notify the PlayerListener; all but
 * pause also file an SSP report. release() drops the player and surface, and the next startPlay()
 * opens a new player.
 */
package com.tencent.klevin.ads.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.video.listener.PlayerListener;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.core.report.SspReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.UiThreadHelper;

/**
 * Plays an ad's video with the platform MediaPlayer onto a TextureView: a file path or, online, a
 * url. Reports its events to the listeners, its progress every 500 ms while playing, and its start,
 * end and failure to the SSP report under the ad's report module.
 */
public class KlevinAdTextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "KLEVINSDK_video";

    /** Told when an online video has really started playing. */
    public interface PlayingCallback {
        void onPlaying();
    }

    public interface VideoProgressListener {
        void onProgress(long position, long duration);
    }

    /**
     * Null until open() succeeds, and null again after release() or a failed open.
     */
    private MediaPlayer player;
    private Surface surface;
    private String dataSource;
    private boolean playOnline;
    /**
     * True once prepare() has returned or onPrepared has run. isPlaying() and getCurrentPosition()
     * touch the player only when it is true; release() clears it.
     */
    private boolean prepared;
    /**
     * Set when startPlay() arrives before preparation has finished. start(), pause() and release()
     * clear it, so a pause during asynchronous preparation stops onPrepared from starting the
     * video.
     */
    private boolean startWhenPrepared;
    /**
     * Set on the first start of an online video; nothing in this class clears it, so the playing
     * callback fires at most once per view.
     */
    private boolean playingReported;
    private boolean muted;
    private boolean disableChangeControllerVisibility;
    private int videoWidth;
    private int videoHeight;
    private AdInfo adInfo;
    private String reportModule;
    private KlevinVideoControllerView controller;
    private PlayerListener mediaPlayerListener;
    private VideoProgressListener progressListener;
    private MediaPlayer.OnInfoListener infoListener;
    private PlayingCallback playingCallback;

    /**
     * Reposts itself every 500 ms only while the video plays, so the chain stops by itself after a
     * pause, an end or an error.
     */
    private final Runnable progressReporter = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                reportProgress(player.getCurrentPosition());
                UiThreadHelper.postDelayed(this, 500L);
            }
        }
    };

    public KlevinAdTextureVideoView(Context context) {
        super(context);
        // The view listens to its own texture to create and drop the Surface.
        setSurfaceTextureListener(this);
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setReportModule(String reportModule) {
        this.reportModule = reportModule;
    }

    /** When false (the default) the controller hides while the video plays and shows when it stops. */
    public void setDisableChangeControllerVisibility(boolean disable) {
        this.disableChangeControllerVisibility = disable;
    }

    public void setVideoController(KlevinVideoControllerView controller) {
        this.controller = controller;
    }

    /** The video's own size: the view keeps its aspect ratio inside the room it is given. */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    public void setMediaPlayerListener(PlayerListener listener) {
        this.mediaPlayerListener = listener;
    }

    public void setVideoProgressListener(VideoProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setPlayingCallback(PlayingCallback callback) {
        this.playingCallback = callback;
    }

    /** A file path or a url; read by the next startPlay() that opens the player. */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /** Online sources are prepared in the background; local ones at once. */
    public void setPlayOnline(boolean playOnline) {
        this.playOnline = playOnline;
    }

    public void startPlay() {
        // Case by case: an online first call opens with prepareAsync, leaves prepared false and
        // sets startWhenPrepared. A local first call prepares at once and starts. A call after a
        // pause finds the prepared player and resumes it.
        if (player == null && !open()) {
            return;
        }
        if (prepared) {
            start();
        } else {
            startWhenPrepared = true;
        }
    }

    private boolean open() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Read only here, so an info listener set after open() reaches only the next player.
        if (infoListener != null) {
            player.setOnInfoListener(infoListener);
        }
        try {
            player.setDataSource(dataSource);
            // Applies a mute chosen before the player existed.
            applyVolume();
            // Without a surface yet, onSurfaceTextureAvailable attaches one later.
            if (surface != null) {
                player.setSurface(surface);
            }
            if (playOnline) {
                player.prepareAsync();
            } else {
                player.prepare();
                prepared = true;
            }
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "open video failed: " + dataSource, e);
            player.release();
            player = null;
            onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return false;
        }
    }

    private void start() {
        startWhenPrepared = false;
        player.start();
        showController(false);
        // Filed on every start, resumes after a pause included.
        SspReporter.report(reportModule, requestId(), "video_start", 0, "", dataSource, 0, "", "success", position(), 0);
        // Removing before posting keeps a single progress chain, even when start() runs again.
        UiThreadHelper.removeCallbacks(progressReporter);
        UiThreadHelper.post(progressReporter);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onStart();
        }
        if (playOnline && !playingReported && playingCallback != null) {
            playingReported = true;
            playingCallback.onPlaying();
        }
    }

    public void pause() {
        // Cleared before the playing check, so pausing a video that is still preparing also
        // cancels its pending start.
        startWhenPrepared = false;
        if (!isPlaying()) {
            return;
        }
        player.pause();
        UiThreadHelper.removeCallbacks(progressReporter);
        showController(true);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onPause();
        }
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    public boolean isSoundEnabled() {
        return !muted;
    }

    private void applyVolume() {
        if (player != null) {
            // Both channels get 0 or 1. Without a player only the muted flag changes, and open()
            // applies it.
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public void release() {
        UiThreadHelper.removeCallbacks(progressReporter);
        startWhenPrepared = false;
        // With prepared and player reset, the next startPlay() opens and prepares a new player.
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public long getCurrentPosition() {
        // 0 before preparation, so the player is not queried too early.
        return prepared ? player.getCurrentPosition() : 0L;
    }

    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    private void showController(boolean show) {
        if (controller != null && !disableChangeControllerVisibility) {
            controller.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void reportProgress(long position) {
        if (progressListener != null) {
            // The duration is read from the player at each report.
            progressListener.onProgress(position, player.getDuration());
        }
    }

    private String requestId() {
        return adInfo != null ? adInfo.getRequestId() : "";
    }

    private Sspservice.Position position() {
        // Null when no ad was set; requestId() gives an empty string in the same case.
        return adInfo != null ? adInfo.getPosition() : null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Preparation alone does not start playback; only a startPlay() that came earlier does.
        if (startWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        UiThreadHelper.removeCallbacks(progressReporter);
        // Reports the full duration as the final position, so the progress bar reaches 100.
        reportProgress(player.getDuration());
        showController(true);
        SspReporter.report(reportModule, requestId(), "video_complete", 0, "", dataSource, 0, "", "success", position(), 0);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, "video error " + what + "/" + extra + ": " + dataSource);
        UiThreadHelper.removeCallbacks(progressReporter);
        showController(true);
        SspReporter.report(reportModule, requestId(), "video_error", what, String.valueOf(extra), dataSource, 0, "", "fail", position(), 0);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onError(what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The video size is the preferred size, so an unspecified measure uses it as it is.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Fits the ratio inside the given room. With room of 1080x1920 for a 1280x720 video,
            // 1280*1920 > 1080*720, so the height becomes 607. With room of 1080x500 the width
            // becomes 500*1280/720 = 888.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /** The surface comes and goes with the window the view is in (the feed, the detail screen). */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // With no player yet, open() picks this surface up.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is detached before the surface is released, so it does not render into a dead
        // surface. Returning true lets the TextureView release the texture itself.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
