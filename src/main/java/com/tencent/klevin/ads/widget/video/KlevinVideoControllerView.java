package com.tencent.klevin.ads.widget.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.klevin.component.image.ImageLoader;

/**
 * The controls over an ad's video: its cover image, a loading spinner, an error notice, a play
 * button and a progress bar along the bottom.
 */
public class KlevinVideoControllerView extends FrameLayout {

    public interface ControllerListener {
        /** The play button was tapped. */
        void onPlayClick();

        /** The controls are shown on a screen again: the detail screen, or the feed after it. */
        void onShow();
    }

    /** The state the player last reported ("playing", "paused", "completed", "error"); refresh() shows it. */
    public volatile String playerState;

    private final ImageView cover;
    private final ProgressBar loading;
    private final TextView error;
    private final Button playButton;
    private final ProgressBar progress;
    private ControllerListener listener;
    private String coverUrl;
    private int controlMode;
    private boolean showCoverWhenLoading = true;

    public KlevinVideoControllerView(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        error = new TextView(context);
        error.setText("Video failed to load");
        error.setTextColor(Color.WHITE);
        error.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        error.setPadding(24, 12, 24, 12);
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton = new Button(context);
        playButton.setText("Play");
        playButton.setTextColor(Color.WHITE);
        playButton.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(GONE);
                if (listener != null) {
                    listener.onPlayClick();
                }
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, 8, Gravity.BOTTOM));
        loading.setVisibility(GONE);
        error.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    public void setControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    /** Mode 0 shows the progress bar; any other mode leaves it out. */
    public void setControlMode(int mode) {
        this.controlMode = mode;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /** Applies the control mode and loads the cover. */
    public void initialize() {
        progress.setVisibility(controlMode == 0 ? VISIBLE : GONE);
        if (!TextUtils.isEmpty(coverUrl)) {
            ImageLoader.getInstance().load(coverUrl).into(cover);
        }
    }

    /** Back to the start: no progress, no error, no play button. */
    public void reset() {
        progress.setProgress(0);
        error.setVisibility(GONE);
        playButton.setVisibility(GONE);
    }

    public void setShowCoverWhenLoading(boolean show) {
        this.showCoverWhenLoading = show;
    }

    public void showCover() {
        cover.setVisibility(VISIBLE);
    }

    public void hideCover() {
        cover.setVisibility(GONE);
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
        if (showCoverWhenLoading) {
            showCover();
        }
    }

    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    public void showError() {
        loading.setVisibility(GONE);
        playButton.setVisibility(GONE);
        error.setVisibility(VISIBLE);
    }

    public void showPlayButton() {
        loading.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    public void setProgress(int percent) {
        progress.setProgress(percent);
    }

    /** Shows the views for the state the player last reported. */
    public void refresh() {
        if ("error".equals(playerState)) {
            showError();
        } else if ("paused".equals(playerState) || "completed".equals(playerState)) {
            showPlayButton();
        } else if ("playing".equals(playerState)) {
            hideLoading();
            error.setVisibility(GONE);
            playButton.setVisibility(GONE);
        }
    }
}
