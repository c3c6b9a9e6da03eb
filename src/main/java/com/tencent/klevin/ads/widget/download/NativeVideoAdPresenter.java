/*
 * Plays a native video ad inside a NativeMediaView that stacks a KlevinAdTextureVideoView under
 * its KlevinVideoControllerView. bind() must supply the ad before buildVideoView(), since
 * createVideoViews() reads videoInfo. Download results then arrive through onVideoDownloaded() or
 * onDownloadStateChanged(), and play(), pause() and the visibility helpers drive playback until
 * release() drops the views. The int state field tracks ready, playing, paused, user-paused and
 * ended, and listener objects created here read and write the package-private fields. openDetail()
 * hands the live views to NativeDetailViewHolder; while the video view is there, pause() and
 * resumeWhenShown() only change state.
 */
package com.tencent.klevin.ads.widget.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.bean.AdVideoInfo;
import com.tencent.klevin.ads.nativ.view.NativeAdDetailActivity;
import com.tencent.klevin.ads.nativ.view.NativeDetailViewHolder;
import com.tencent.klevin.ads.nativ.view.NativeMediaView;
import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;
import com.tencent.klevin.ads.widget.video.listener.PlayerListener;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.media.cache.VideoCacheManager;
import com.tencent.klevin.utils.FileUtil;
import com.tencent.klevin.utils.NetworkUtil;
import com.tencent.klevin.utils.UiThreadHelper;
import com.tencent.klevin.utils.ViewVisibilityUtil;

public class NativeVideoAdPresenter implements VideoAdPlayer {

    /**
     * Values of state. Outside the detail view, pause() never replaces STATE_ENDED, and
     * STATE_USER_PAUSED marks a pause made with userAction true, as opposed to pause(false).
     */
    static final int STATE_ENDED = 4;
    static final int STATE_USER_PAUSED = 3;
    static final int STATE_PAUSED = 2;
    static final int STATE_PLAYING = 1;
    static final int STATE_READY = 0;

    /**
     * PLAY_MODE_WIFI allows playback only when NetworkUtil.getNetworkType returns 1;
     * PLAY_MODE_AUTO always allows it, and any other value set through setPlayMode blocks it.
     */
    private static final int PLAY_MODE_WIFI = 0;
    private static final int PLAY_MODE_AUTO = 1;

    PlayerListener playerListener;

    String reportModule;

    StateListener stateListener;

    PlaybackListener playbackListener;

    private Context context;

    ProgressListener progressListener;

    AdInfo adInfo;

    /**
     * True once play() has chosen streaming through VideoCacheManager, false once it has chosen a
     * local file; refreshControllerState() uses it to pick loading over error.
     */
    boolean usingCache;

    private AdVideoInfo videoInfo;

    private boolean controllerEnabled = true;

    private boolean soundEnabled = true;

    /**
     * The data source is chosen once, on the first play() that gets past its checks; later plays
     * only call startPlay(), so a file downloaded after streaming began does not replace the
     * stream.
     */
    private volatile boolean sourceSet = false;

    KlevinVideoControllerView controllerView;

    /**
     * While false, play() refuses to start until a downloaded file path is known.
     */
    boolean downloadEnabled = false;

    volatile boolean started = false;

    private final KlevinVideoControllerView.ControllerListener controllerListener = new ControllerListenerImpl(this);

    boolean attached;

    /**
     * Stamped on each play(), just before PlayStartCheckTask is posted to run 500 ms later.
     */
    volatile long playStartTime = 0L;

    private String videoPath;

    /**
     * False until a download result arrives; refreshControllerState() does nothing before then.
     */
    private boolean downloadReady;

    int state = STATE_READY;

    private KlevinAdTextureVideoView videoView;

    private NativeMediaView mediaView;

    /**
     * Keeps startProgressUpdates() from posting progressTicker twice; stopProgressUpdates() clears
     * it.
     */
    private boolean progressPending;

    private int playMode = PLAY_MODE_AUTO;

    private void setState(int state) {
        this.state = state;
    }

    final Runnable progressTicker = new ProgressTickTask(this);

    /**
     * In the detail view this only moves ENDED to PAUSED; elsewhere it records PLAYING without
     * asking the video view to play.
     */
    final void resumeWhenShown() {
        if (NativeDetailViewHolder.isInDetail(videoView)) {
            if (isEnded()) {
                setStatePaused();
            }
            return;
        }
        setState(STATE_PLAYING);
    }

    /**
     * A pause from leaving the screen passes userAction false, so the state becomes STATE_PAUSED
     * rather than STATE_USER_PAUSED.
     */
    final void pauseWhenHidden() {
        if (!isVisibleOnScreen()) {
            pause(false);
        }
    }

    final void playWhenVisible() {
        if (isVisibleOnScreen() && !isEnded()) {
            playOrResume();
        }
    }

    final void refreshController() {
        if (controllerView != null) {
            controllerView.refresh();
        }
    }

    /**
     * The cover is hidden only once a file path is known and the video is not playing, but
     * controllerEnabled is cleared every time.
     */
    private void hideCover() {
        if (!TextUtils.isEmpty(videoPath) && controllerView != null && state != STATE_PLAYING) {
            controllerView.hideCover();
        }
        controllerEnabled = false;
    }

    private void showCover() {
        if (TextUtils.isEmpty(videoPath) && controllerView != null) {
            controllerView.showCover();
        }
        controllerEnabled = true;
    }

    final void startProgressUpdates() {
        if (progressPending) {
            return;
        }
        progressPending = true;
        // The first tick runs 500 ms later; stopProgressUpdates() removes it and allows a new
        // start.
        UiThreadHelper.postDelayed(progressTicker, 500L);
    }

    final void stopProgressUpdates() {
        UiThreadHelper.removeCallbacks(progressTicker);
        progressPending = false;
    }

    private void setStatePaused() {
        setState(STATE_PAUSED);
    }

    final void setStateEnded() {
        setState(STATE_ENDED);
    }

    /**
     * Does nothing while mediaView exists; release() nulls it, so a later call builds fresh views.
     */
    private void createVideoViews() {
        if (mediaView != null) {
            return;
        }
        videoView = new KlevinAdTextureVideoView(context);
        videoView.setAdInfo(adInfo);
        videoView.setReportModule(reportModule);

        videoView.setDisableChangeControllerVisibility(true);
        videoView.setKeepScreenOn(true);

        // Reapplies a sound choice made before the video view existed.
        setSoundEnabled(soundEnabled);

        videoView.setMediaPlayerListener(new VideoMediaPlayerListener(this));

        videoView.setVideoProgressListener(new VideoProgressCallback(this));

        videoView.setOnInfoListener(new VideoInfoListener(this));

        controllerView = new KlevinVideoControllerView(context);
        controllerView.setControllerListener(controllerListener);

        controllerView.setControlMode(0);

        controllerView.setKeepScreenOn(true);

        AdVideoInfo.CoverInfo cover = videoInfo.getCoverInfo();
        if (cover != null) {
            controllerView.setCoverUrl(cover.getUrl());
        }

        controllerView.reset();

        videoView.setVideoController(controllerView);

        controllerView.initialize();

        controllerView.setShowCoverWhenLoading(false);

        // With downloads disabled and no path yet, showCover() shows the cover and hideCover()
        // then leaves it, because it hides only when a path is known; either way,
        // controllerEnabled ends false.
        if (!downloadEnabled) {
            showCover();
        }
        hideCover();

        // Applies a download result that arrived before these views were created.
        refreshControllerState();

        mediaView = new NativeMediaView(context);
        mediaView.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaView.addView(controllerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaView.setVideoSize(videoInfo.getWidth(), videoInfo.getHeight());

        mediaView.setViewStatusListener(new MediaViewStatusListener(this));

        mediaView.setOnClickListener(new MediaViewClickListener(this));
    }

    private String getAdTitle() {
        return adInfo != null && adInfo.getICardInfo() != null ? adInfo.getICardInfo().getTitle() : null;
    }

    /**
     * Shows loading only when downloads are enabled and play() has already chosen streaming; every
     * other case after a download result, such as a missing file before any play, shows the error
     * view.
     */
    private void refreshControllerState() {
        if (!downloadReady) {
            return;
        }
        if (downloadEnabled && usingCache) {
            if (controllerView != null) {
                controllerView.showLoading();
                controllerView.reset();
            }
        } else {
            if (controllerView != null) {
                controllerView.hideLoading();
                controllerView.showError();
            }
        }
    }

    /**
     * In the detail view it starts playback and then records STATE_PAUSED; on screen elsewhere, it
     * plays only if the play mode allows and starts progress ticks. Off screen but attached, only
     * the progress ticks and the deferred update start; otherwise nothing starts here.
     */
    private void handleDownloadedVideo() {
        hideCover();
        if (isVisibleOnScreen()) {
            Logger.info("KLEVINSDK_webAd", "native video ad visible after downloaded, title=" + getAdTitle());
            if (NativeDetailViewHolder.isInDetail(videoView)) {
                play();
                setStatePaused();
            } else {
                playOrResume();
                startProgressUpdates();
            }
            runDeferredUpdate();
            return;
        }

        if (attached) {
            Logger.info("KLEVINSDK_webAd", "native video ad attached after downloaded, title=" + getAdTitle());
            startProgressUpdates();
            runDeferredUpdate();
        }
    }

    @Override
    public View getView() {
        return mediaView;
    }

    @Override
    public boolean openDetail() {
        if (state != STATE_PLAYING) {
            play();
        }
        if (controllerView != null) {
            controllerView.hideLoading();
        }

        // Both views are detached from mediaView before being handed over, since an Android view
        // can have only one parent.
        if (mediaView != null) {
            mediaView.removeView(videoView);
            mediaView.removeView(controllerView);
        }
        NativeDetailViewHolder.setMediaView(mediaView);
        NativeDetailViewHolder.setVideoView(videoView);
        NativeDetailViewHolder.setControllerView(controllerView);
        NativeDetailViewHolder.setControllerListener(controllerListener);
        NativeDetailViewHolder.setVideoWidth(getVideoWidth());
        NativeDetailViewHolder.setVideoHeight(getVideoHeight());
        NativeDetailViewHolder.setSoundEnabled(isSoundEnabled());
        NativeDetailViewHolder.setPlayMode(playMode);

        Intent intent = new Intent();
        intent.setClass(KlevinSdk.getInstance().getContext(), NativeAdDetailActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the SDK context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("adInfo", adInfo);
        intent.putExtra("path", videoPath);
        KlevinSdk.getInstance().getContext().startActivity(intent);
        return true;
    }

    @Override
    public void playOrResume() {
        // When the play mode forbids playback, only the controller's play button is shown.
        if (isPlayAllowed()) {
            play();
        } else if (controllerView != null) {
            controllerView.showPlayButton();
        }
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public long getCurrentPosition() {
        long position = 0L;
        if (videoView != null) {
            position = videoView.getCurrentPosition();
        }
        return position;
    }

    @Override
    public void showControls() {
        if (controllerView != null) {
            controllerView.showPlayButton();
        }
    }

    @Override
    public boolean isEnded() {
        return state == STATE_ENDED;
    }

    @Override
    public boolean isVisibleOnScreen() {
        return ViewVisibilityUtil.isVisible(KlevinSdk.getInstance().getContext(), videoView, 50, 0.001, true);
    }

    @Override
    public void play() {
        if (videoView == null) {
            return;
        }
        // Streaming is only allowed with downloads enabled, while a downloaded file can always
        // play.
        if (!downloadEnabled && TextUtils.isEmpty(videoPath)) {
            Logger.info("KLEVINSDK_webAd", "play with download not enable, video has not download");
            return;
        }

        // Replaying after the end rewinds the controller's progress display to 0.
        if (isEnded() && controllerView != null) {
            controllerView.setProgress(0);
        }

        setState(STATE_PLAYING);

        if (!sourceSet) {
            // A local file wins over streaming when both are possible.
            if (!TextUtils.isEmpty(videoPath)) {
                videoView.setDataSource(videoPath);
                usingCache = false;
            } else {
                Logger.info("KLEVINSDK_webAd", "play with video cache: " + videoInfo.getUrl());
                VideoCacheManager.getInstance().bindVideo(videoView, videoInfo.getUrl());
                videoView.setPlayOnline(true);
                videoView.setPlayingCallback(new OnlinePlayingCallback(this));
                usingCache = true;
            }
            sourceSet = true;
        }
        videoView.startPlay();

        playStartTime = System.currentTimeMillis();

        UiThreadHelper.postDelayed(new PlayStartCheckTask(this), 500L);

        if (controllerView != null) {
            controllerView.hideLoading();
        }
    }

    @Override
    public void resetControls() {
        if (controllerView != null) {
            controllerView.reset();
        }
    }

    public boolean isPlayAllowed() {
        // Example: in PLAY_MODE_WIFI with getNetworkType returning 0, playback is refused and
        // playOrResume() only shows the play button.
        if (playMode == PLAY_MODE_AUTO) {
            return true;
        } else if (playMode == PLAY_MODE_WIFI) {
            return NetworkUtil.getNetworkType(KlevinSdk.getInstance().getContext()) == 1;
        }
        return false;
    }

    public int getVideoHeight() {
        return videoView != null ? videoView.getHeight() : 0;
    }

    public int getVideoWidth() {
        return videoView != null ? videoView.getWidth() : 0;
    }

    @Override
    public void bind(Context context, AdInfo adInfo, ViewGroup viewGroup) {
        this.context = context;
        this.adInfo = adInfo;
        if (adInfo != null) {
            this.videoInfo = adInfo.getVideoInfo();
        }
    }

    public void setReportModule(String reportModule) {
        this.reportModule = reportModule;
    }

    @Override
    public void pause(boolean userAction) {
        // In the detail view the state becomes paused, even from ENDED, and the video view is not
        // touched here.
        if (NativeDetailViewHolder.isInDetail(videoView)) {
            setStatePaused();
            return;
        }
        if (videoView == null) {
            return;
        }
        if (!isEnded()) {
            setState(userAction ? STATE_USER_PAUSED : STATE_PAUSED);
        }
        videoView.pause();
        Logger.info("KLEVINSDK_webAd", "native video ad pause video");
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        // Stored even without a video view, so createVideoViews() can apply it later.
        this.soundEnabled = enabled;
        if (videoView == null) {
            return;
        }
        if (enabled) {
            videoView.unmute();
        } else {
            videoView.mute();
        }
    }

    @Override
    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    @Override
    public void release() {
        // Progress ticks are stopped before the view goes away; the cancel task is only posted, so
        // it runs after this method has nulled the views.
        stopProgressUpdates();
        cancelPendingWork();
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }
        videoPath = null;
    }

    @Override
    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    final void notifyPlayState() {
        // Reads the video view's own playing flag rather than state, and reports false when there
        // is no video view.
        boolean playing = videoView != null && videoView.isPlaying();
        if (playbackListener != null) {
            playbackListener.onPlayingChanged(playing);
        }
    }

    @Override
    public void setDownloadEnabled(boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
    }

    @Override
    public void buildVideoView(int x, int y, int width, int height) {
        Logger.info("KLEVINSDK_webAd", "buildVideoView x: " + x + ", y: " + y
                + ", width: " + width + ", height: " + height);
        createVideoViews();
        updateVideoSize();
    }

    private void updateVideoSize() {
        if (videoView != null && videoInfo != null) {
            videoView.setVideoSize(videoInfo.getWidth(), videoInfo.getHeight());
        }
    }

    final void notifyPlaybackEvent() {
        if (playbackListener != null) {
            playbackListener.onStarted();
        }
    }

    final void cancelPendingWork() {
        // cancelPendingWork() and runDeferredUpdate() both post their task through UiThreadHelper,
        // so the work runs later, not inside this call.
        UiThreadHelper.post(new PendingWorkCancelTask(this));
    }

    final void runDeferredUpdate() {
        UiThreadHelper.post(new DeferredUpdateTask(this));
    }

    @Override
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    @Override
    public boolean isSoundEnabled() {
        // Before the views exist this returns the stored choice; afterwards, the video view's own
        // state.
        if (videoView == null) {
            return soundEnabled;
        }
        return videoView.isSoundEnabled();
    }

    @Override
    public void onVideoDownloaded(String path) {
        // A path that does not exist still counts as a reported download, so
        // refreshControllerState() shows the error (or loading while the video streams).
        if (!FileUtil.exists(path)) {
            Logger.error("KLEVINSDK_webAd", "handle video download failed, file not exist, url: " + path);
            downloadReady = true;
            refreshControllerState();
        } else {
            // The path is stored before handleDownloadedVideo(), which needs it for hideCover()
            // and, through play(), for the file source.
            this.videoPath = path;
            handleDownloadedVideo();
        }
    }

    @Override
    public void onDownloadStateChanged(int state, String url) {
        downloadReady = true;
        refreshControllerState();
    }
}
