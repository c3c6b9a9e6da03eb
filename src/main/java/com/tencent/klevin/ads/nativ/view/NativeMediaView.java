/*
 * A black FrameLayout that, once given a video size, sets its own height from its width unless the
 * parent has already fixed that height. Children added without layout params fill it and are
 * centred. It forwards window attach and detach to a single listener, which starts and stops the
 * presenter's tick.
 */
package com.tencent.klevin.ads.nativ.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Holds a native ad's video and its controls, centred, at the video's aspect ratio when its height
 * is left open; tells its listener when it comes onto and leaves a window.
 */
public class NativeMediaView extends FrameLayout {

    public interface ViewStatusListener {
        void onAttached();

        void onDetached();
    }

    private int videoWidth;
    private int videoHeight;
    private ViewStatusListener listener;

    public NativeMediaView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Width or height of 0 switches the ratio sizing off.
     */
    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        requestLayout();
    }

    public void setViewStatusListener(ViewStatusListener listener) {
        this.listener = listener;
    }

    /**
     * addView(child, width, height) also starts from these params and only overrides the sizes, so
     * views added back that way keep CENTER gravity.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Applies under AT_MOST or UNSPECIFIED only. Example: a width of 1080 and a 1280x720 video
        // give an exact height of 1080*720/1280 = 607, rounded down.
        if (videoWidth > 0 && videoHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = MeasureSpec.getSize(widthMeasureSpec) * videoHeight / videoWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener runs before super, while the view still counts as attached.
        if (listener != null) {
            listener.onDetached();
        }
        super.onDetachedFromWindow();
    }
}
