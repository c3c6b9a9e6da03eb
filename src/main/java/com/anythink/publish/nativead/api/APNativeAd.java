/*
 * Wraps a loaded native ad for the app. It forwards view binding, pause, resume and destroy to an
 * APCustomNativeHandler and passes that handler's ad events on to an APNativeEventListener. The
 * constructor installs an AdEventListenerWrapper around an inner listener, and every event moves
 * to the main thread through TaskDispatcher before the app listener is called. If
 * TaskDispatcher.init() has not run, those events are dropped. After destroy(), bindAd refuses to
 * work, while pause and resume are still forwarded.
 */
package com.anythink.publish.nativead.api;

import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.publish.core.ad.AdEventListener;
import com.anythink.publish.core.ad.AdEventListenerWrapper;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.ad.handler.APCustomNativeHandler;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.loader.PublishAdManager;
import com.anythink.publish.core.loader.config.entity.AdConfig;
import com.anythink.publish.core.common.ReportUtil;
import com.anythink.publish.core.thread.TaskDispatcher;

public class APNativeAd {
    private String apPlacementId;

    /**
     * Dereferenced in the constructor, so it must be non-null when the ad is created.
     */
    private APCustomNativeHandler customNativeHandler;

    /**
     * Read when each main-thread task runs, not when the event arrives, so the listener set at
     * delivery time receives it; while null, events are skipped.
     */
    private APNativeEventListener eventListener;

    /**
     * Set by destroy() and checked only by bindAd.
     */
    private boolean hasDestroyed;

    private AdHandler baseAdHandler;

    public APNativeAd(String apPlacementId, AdHandler baseAdHandler, APCustomNativeHandler customNativeHandler) {
        this.apPlacementId = apPlacementId;
        this.customNativeHandler = customNativeHandler;
        this.baseAdHandler = baseAdHandler;
        // Built once here and reused by every impression, click and close callback, so all events
        // of this ad carry the same extra info.
        final APExtraInfo apExtraInfo = PublishAdManager.buildExtraInfo(baseAdHandler);
        customNativeHandler.setEventListener(new AdEventListenerWrapper(apPlacementId, baseAdHandler, new AdEventListener() {

            @Override
            public void onAdShow(final ATAdInfo adInfo) {
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onAdImpressed(apPlacementId, adInfo, apExtraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdClick(final ATAdInfo adInfo) {
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onAdClicked(apPlacementId, adInfo, apExtraInfo);
                        }
                    }
                });
            }

            @Override
            public void onAdClose(final ATAdInfo adInfo) {
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onAdClose(apPlacementId, adInfo, apExtraInfo);
                        }
                    }
                });
            }

            // Video events pass only the placement id, plus the progress value for progress
            // events, without ad info or extra info.
            @Override
            public void onNativeAdVideoStart() {
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onAdVideoStart(apPlacementId);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdVideoEnd() {
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onAdVideoEnd(apPlacementId);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdVideoProgress(final int progress) {
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onAdVideoProgress(apPlacementId, progress);
                        }
                    }
                });
            }
        }));
    }

    /**
     * Return the ad material
     *
     * @return ATNativeMaterial
     */
    public ATNativeMaterial getAdMaterial() {
        return customNativeHandler.getAdMaterial();
    }

    /**
     * Set ad event listener
     *
     * @param listener APNativeEventListener
     */
    public void setAdEventListener(APNativeEventListener listener) {
        eventListener = listener;
    }

    /**
     * Bind ad view to each view click or impression event.
     *
     * @param anythinkNativeAdView anythinkNativeAdView
     * @param mediaView            mediaView
     */
    public void bindAd(ATNativeAdView anythinkNativeAdView, View mediaView, ATNativePrepareInfo prepareInfo) {
        // Binding after destroy is logged and ignored, so it never reaches a destroyed handler.
        if (hasDestroyed) {
            Log.e("PUBLISH_SDK", "bindAd: error, because destroy() has been called");
            return;
        }
        if (customNativeHandler != null) {
            // The report and internalSetTkExtra happen before the handler binds the views, so they
            // come before any event that the binding triggers.
            ReportUtil.report(apPlacementId, "", AdConfig.bindAdAction, AdConfig.bindAdDetail, "");
            baseAdHandler.internalSetTkExtra(apPlacementId);
            customNativeHandler.bindAd(anythinkNativeAdView, mediaView, prepareInfo);
        }
    }

    /**
     * Check if it is a native express ad
     *
     * @return whether this ad is a native express ad
     */
    public boolean isNativeExpress() {
        return customNativeHandler != null && customNativeHandler.isNativeExpress();
    }

    /**
     * Resume the native ad
     */
    public void resume() {
        if (customNativeHandler != null) {
            customNativeHandler.resume();
        }
    }

    /**
     * Pause the native ad
     */
    public void pause() {
        if (customNativeHandler != null) {
            customNativeHandler.pause();
        }
    }

    /**
     * Destroy the native ad.
     */
    public void destroy() {
        // Each call reports a destroy and forwards to the handler again; the flag is set before
        // the handler is destroyed.
        ReportUtil.report(apPlacementId, "", AdConfig.destroyAction, AdConfig.destroyDetail, "");
        hasDestroyed = true;
        if (customNativeHandler != null) {
            customNativeHandler.destroy();
        }
    }

}
