/*
 * Takes the feed's video and controller views out of NativeDetailViewHolder's static slots and
 * moves them into a black vertical layout. It applies the feed's sound setting and flags the views
 * as in detail. onResume and onPause pause and resume playback around the screen being hidden. On
 * finishing, the views are put back into the stored media view and the slots are cleared. videoBox
 * doubles as the set-up marker: the lifecycle methods do nothing while it is null.
 */
package com.tencent.klevin.ads.nativ.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;
import com.tencent.klevin.utils.NetworkUtil;

/**
 * A native video ad full width: the feed's own video and controls (from NativeDetailViewHolder),
 * the ad's title under them. The screen keeps the video going, pauses it while hidden, and on
 * leaving gives the views back to the feed's media view.
 */
public class NativeAdDetailActivity extends Activity {
    /**
     * Compared with NativeDetailViewHolder.getPlayMode(): 0 resumes only on Wi-Fi and 1 always
     * resumes; any other value never resumes and shows the play button instead.
     */
    private static final int PLAY_MODE_WIFI = 0;
    private static final int PLAY_MODE_AUTO = 1;

    private KlevinAdTextureVideoView videoView;
    private KlevinVideoControllerView controllerView;
    private KlevinVideoControllerView.ControllerListener controllerListener;
    /**
     * Null when onCreate finished early and again after giveViewsBack(), so a later onResume or
     * onPause returns at once.
     */
    private FrameLayout videoBox;
    /**
     * Set only when onPause found the video playing, so a video that was already paused stays
     * paused when the screen returns.
     */
    private boolean resumeOnShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = NativeDetailViewHolder.getVideoView();
        controllerView = NativeDetailViewHolder.getControllerView();
        controllerListener = NativeDetailViewHolder.getControllerListener();
        if (videoView == null || controllerView == null) {
            // Nothing to show, e.g. the screen was recreated after the feed let its views go.
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        videoBox = new FrameLayout(this);
        // addView throws if a view still has a parent, so the feed must have taken both views out
        // of its media view before this screen starts.
        videoBox.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoBox.addView(controllerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int width = NativeDetailViewHolder.getVideoWidth();
        int height = NativeDetailViewHolder.getVideoHeight();
        // The box spans the screen width at the video's ratio: a 1080 px screen and a 1280x720
        // video give 1080*720/1280 = 607 px (integer division). An unknown size (0) falls back to
        // wrap content.
        int boxHeight = width > 0 && height > 0 ? getResources().getDisplayMetrics().widthPixels * height / width : ViewGroup.LayoutParams.WRAP_CONTENT;
        root.addView(videoBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxHeight));
        AdInfo adInfo = getIntent().getParcelableExtra("adInfo");
        if (adInfo != null) {
            TextView title = new TextView(this);
            // The card title if the ad has card info, otherwise the app name; with no "adInfo"
            // extra there is no title row at all.
            title.setText(adInfo.getICardInfo() != null ? adInfo.getICardInfo().getTitle() : adInfo.getAppName());
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            title.setPadding(32, 24, 32, 24);
            root.addView(title);
        }
        setContentView(root);
        // Carries the feed's sound state over; a holder value that was never set counts as false
        // and mutes the video.
        if (NativeDetailViewHolder.isSoundEnabled()) {
            videoView.unmute();
        } else {
            videoView.mute();
        }
        // From here on NativeDetailViewHolder.isInDetail(videoView) answers true.
        NativeDetailViewHolder.setInDetail(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoBox == null) {
            return;
        }
        // Runs on every resume, the first one included.
        if (controllerListener != null) {
            controllerListener.onShow();
        }
        if (resumeOnShow) {
            resumeOnShow = false;
            if (isPlayAllowed()) {
                videoView.startPlay();
            } else {
                controllerView.showPlayButton();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoBox == null) {
            return;
        }
        // A finishing screen hands the views back without pausing them; only a screen that is
        // merely hidden pauses the video.
        if (isFinishing()) {
            giveViewsBack();
        } else if (videoView.isPlaying()) {
            videoView.pause();
            resumeOnShow = true;
        }
    }

    private boolean isPlayAllowed() {
        int playMode = NativeDetailViewHolder.getPlayMode();
        // Evaluated at resume time, so a Wi-Fi-only video resumed off Wi-Fi waits for a tap on the
        // play button.
        return playMode == PLAY_MODE_AUTO || (playMode == PLAY_MODE_WIFI && NetworkUtil.isWifi(this));
    }

    /** The views go back to the feed still playing; the feed is told it shows them again. */
    private void giveViewsBack() {
        // The views must leave this box before mediaView.addView, because a view can have only one
        // parent.
        videoBox.removeAllViews();
        // Makes any later onPause on this instance return early.
        videoBox = null;
        NativeDetailViewHolder.setInDetail(false);
        NativeMediaView mediaView = NativeDetailViewHolder.getMediaView();
        if (mediaView != null) {
            mediaView.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(controllerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Empty slots make a recreated detail screen find no views and finish at once. The size,
        // sound and play mode values stay set.
        NativeDetailViewHolder.setMediaView(null);
        NativeDetailViewHolder.setVideoView(null);
        NativeDetailViewHolder.setControllerView(null);
        NativeDetailViewHolder.setControllerListener(null);
        // Called last, once the views are back in the media view.
        if (controllerListener != null) {
            controllerListener.onShow();
        }
    }
}
