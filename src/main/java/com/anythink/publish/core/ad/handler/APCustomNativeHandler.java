/*
 * Adapts one loaded native ad for rendering into a caller's view and relays its events. bindAd()
 * installs event and dislike listeners that forward to the AdEventListener, renders the custom
 * view into the ad container, then prepares the ad for interaction. The listener may be set before
 * or after bindAd, because each notify method reads it at call time and does nothing while it is
 * null. resume, pause and destroy pass lifecycle calls straight to the ad.
 */
package com.anythink.publish.core.ad.handler;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeMaterial;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.api.NativeAd;
import com.anythink.publish.core.ad.AdEventListener;

public class APCustomNativeHandler {

    /**
     * Only getAdMaterial() tolerates a null ad. Every other method calls it directly.
     */
    final NativeAd nativeAd;

    AdEventListener eventListener;
    public APCustomNativeHandler(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public ATNativeMaterial getAdMaterial() {
        if (nativeAd != null) {
            return nativeAd.getAdMaterial();
        }

        return null;
    }

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void bindAd(ATNativeAdView customNativeAdView, View customView, ATNativePrepareInfo customNativeInfo) {
        try {
            // The whole binding sits in one try. Any throwable is printed and swallowed, so a
            // failed bind leaves the ad unbound with no error sent to the listener.
            nativeAd.setNativeEventListener(new ATNativeEventExListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    notifyAdImpression(atAdInfo);
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    notifyAdClick(atAdInfo);
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    notifyAdVideoStart();
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    notifyAdVideoEnd();
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    notifyAdVideoProgress(progress);
                }

                @Override
                public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isSuccess) {

                }
            });

            // A tap on the ad's close button is reported as onAdClose.
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    notifyAdClose(atAdInfo);
                }
            });

            // A render failure is swallowed on its own so that prepare() still runs on the
            // container.
            try {
                nativeAd.renderAdContainer(customNativeAdView, customView);
            } catch (Throwable e) {

            }

            // prepare() comes last, after the listeners are installed and the view is rendered
            // into the container.
            nativeAd.prepare(customNativeAdView, customNativeInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void notifyAdClick(ATAdInfo atAdInfo) {
        if (eventListener != null) {
            eventListener.onAdClick(atAdInfo);
        }
    }

    /**
     * An impression is reported to the listener as onAdShow, matching how the other handlers
     * report shows.
     */
    protected void notifyAdImpression(ATAdInfo atAdInfo) {
        if (eventListener != null) {
            eventListener.onAdShow(atAdInfo);
        }
    }

    public void notifyAdClose(ATAdInfo atAdInfo) {
        if (eventListener != null) {
            eventListener.onAdClose(atAdInfo);
        }
    }

    public void notifyAdVideoStart() {
        if (eventListener != null) {
            eventListener.onNativeAdVideoStart();
        }
    }

    public void notifyAdVideoEnd() {
        if (eventListener != null) {
            eventListener.onNativeAdVideoEnd();
        }
    }

    /**
     * The progress value is passed through unchanged from the SDK callback.
     */
    public void notifyAdVideoProgress(int progress) {
        if (eventListener != null) {
            eventListener.onNativeAdVideoProgress(progress);
        }
    }

    public void resume() {
        nativeAd.onResume();
    }

    public void pause() {
        nativeAd.onPause();
    }

    public void destroy() {
        nativeAd.destory();
    }

    public boolean isNativeExpress() {
        return nativeAd.isNativeExpress();
    }
}
