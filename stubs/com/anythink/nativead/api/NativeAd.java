/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: one filled native ad, taken out
 * of the placement's cache by ATNative.getNativeAd(). After prepare() it reports the impression
 * (held back while paused), a click on any click view as onAdClicked and a click on the close view
 * as onAdCloseButtonClick. The stand-in serves self-rendered ads only.
 */
package com.anythink.nativead.api;

import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.StandInCore;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final ATAdInfo adInfo;
    private final ATNativeMaterial material;
    private ATNativeEventExListener eventListener;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeAdView preparedView;
    private final List<View> boundViews = new ArrayList<>();
    private boolean paused;
    private boolean impressed;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
        this.material = new ATNativeMaterial(adInfo);
    }

    public ATNativeMaterial getAdMaterial() {
        return material;
    }

    public void setNativeEventListener(ATNativeEventExListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener dislikeListener) {
        this.dislikeListener = dislikeListener;
    }

    /** Puts the self-rendered view into the ad view, in place of what it held. */
    public void renderAdContainer(ATNativeAdView adView, View selfRenderView) {
        adView.removeAllViews();
        if (selfRenderView != null) {
            if (selfRenderView.getParent() instanceof ViewGroup) {
                ((ViewGroup) selfRenderView.getParent()).removeView(selfRenderView);
            }
            adView.addView(selfRenderView);
        }
    }

    public void prepare(final ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        preparedView = adView;
        if (prepareInfo != null) {
            for (View view : prepareInfo.getClickViewList()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onAdClicked(adView, adInfo);
                        }
                    }
                });
                boundViews.add(view);
            }
            if (prepareInfo.getCloseView() != null) {
                prepareInfo.getCloseView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dislikeListener != null) {
                            dislikeListener.onAdCloseButtonClick(adView, adInfo);
                        }
                    }
                });
                boundViews.add(prepareInfo.getCloseView());
            }
        }
        StandInCore.play(new Runnable() {
            @Override
            public void run() {
                reportImpression();
            }
        });
    }

    private void reportImpression() {
        if (paused || impressed || preparedView == null) {
            return;
        }
        impressed = true;
        if (eventListener != null) {
            eventListener.onAdImpressed(preparedView, adInfo);
        }
    }

    public void onResume() {
        paused = false;
        reportImpression();
    }

    public void onPause() {
        paused = true;
    }

    /** Unbinds the views and drops the listeners. */
    public void destory() {
        for (View view : boundViews) {
            view.setOnClickListener(null);
        }
        boundViews.clear();
        preparedView = null;
        eventListener = null;
        dislikeListener = null;
    }

    public boolean isNativeExpress() {
        return false;
    }
}
