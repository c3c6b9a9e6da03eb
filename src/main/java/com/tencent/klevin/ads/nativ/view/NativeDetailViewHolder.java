/*
 * Keeps all its state in static fields, so it holds one handover at a time. The feed fills it
 * through the public setters, and NativeAdDetailActivity in this package reads it through the
 * package-private getters. The activity sets inDetail, and when it finishes it clears the four
 * view and listener slots. A second handover made before the first comes back overwrites the
 * slots.
 */
package com.tencent.klevin.ads.nativ.view;

import android.view.View;

import com.tencent.klevin.ads.widget.video.KlevinAdTextureVideoView;
import com.tencent.klevin.ads.widget.video.KlevinVideoControllerView;

/**
 * Hands a feed's video views and their state to the detail screen, and back: while the detail
 * screen shows them, isInDetail() is true for the video view.
 */
public class NativeDetailViewHolder {
    private static NativeMediaView mediaView;
    private static KlevinAdTextureVideoView videoView;
    private static KlevinVideoControllerView controllerView;
    private static KlevinVideoControllerView.ControllerListener controllerListener;
    /**
     * A 0 in either size makes the detail screen wrap the video box's height instead of using the
     * ratio.
     */
    private static int videoWidth;
    private static int videoHeight;
    private static boolean soundEnabled;
    /**
     * 0 (also the default) means play on Wi-Fi only, 1 means always play; read by the detail
     * screen when it resumes.
     */
    private static int playMode;
    private static boolean inDetail;

    public static boolean isInDetail(View view) {
        // Compares instances: while a handover is on, only the very view that was handed over
        // answers true; any other view, or null, answers false.
        return inDetail && view != null && view == videoView;
    }

    static void setInDetail(boolean inDetail) {
        NativeDetailViewHolder.inDetail = inDetail;
    }

    static NativeMediaView getMediaView() {
        return mediaView;
    }

    public static void setMediaView(NativeMediaView mediaView) {
        NativeDetailViewHolder.mediaView = mediaView;
    }

    static KlevinAdTextureVideoView getVideoView() {
        return videoView;
    }

    public static void setVideoView(KlevinAdTextureVideoView videoView) {
        NativeDetailViewHolder.videoView = videoView;
    }

    static KlevinVideoControllerView getControllerView() {
        return controllerView;
    }

    public static void setControllerView(KlevinVideoControllerView controllerView) {
        NativeDetailViewHolder.controllerView = controllerView;
    }

    static KlevinVideoControllerView.ControllerListener getControllerListener() {
        return controllerListener;
    }

    public static void setControllerListener(KlevinVideoControllerView.ControllerListener controllerListener) {
        NativeDetailViewHolder.controllerListener = controllerListener;
    }

    static int getVideoWidth() {
        return videoWidth;
    }

    public static void setVideoWidth(int videoWidth) {
        NativeDetailViewHolder.videoWidth = videoWidth;
    }

    static int getVideoHeight() {
        return videoHeight;
    }

    public static void setVideoHeight(int videoHeight) {
        NativeDetailViewHolder.videoHeight = videoHeight;
    }

    static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        NativeDetailViewHolder.soundEnabled = soundEnabled;
    }

    static int getPlayMode() {
        return playMode;
    }

    public static void setPlayMode(int playMode) {
        NativeDetailViewHolder.playMode = playMode;
    }
}
