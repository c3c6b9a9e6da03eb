/*
 * Wraps a caller's listener for one show. Each event is passed on only when that listener is not
 * null. The first on-screen event, onAdShow or onAdVideoStart, also asks PreloadManager once to
 * preload the placement with this handler. The shown flag belongs to the wrapper, so the preload
 * happens again only through a new wrapper.
 */
package com.anythink.publish.core.ad;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.loader.PreloadManager;

/**
 * Forwards the events of one show to the given listener. The first time the ad is on screen
 * (onAdShow, or onAdVideoStart for rewarded videos, which send no onAdShow) it asks the
 * PreloadManager to reload the placement.
 */
public class AdEventListenerWrapper extends AdEventListener {
    /**
     * The app placement id that the preload is requested for, passed on with the handler.
     */
    private final String apPlacementId;
    private final AdHandler adHandler;
    private final AdEventListener listener;
    /**
     * Read and written only under this object's lock.
     */
    private boolean shown;

    public AdEventListenerWrapper(String apPlacementId, AdHandler adHandler, AdEventListener listener) {
        this.apPlacementId = apPlacementId;
        this.adHandler = adHandler;
        this.listener = listener;
    }

    private void onShown() {
        // Only the test-and-set is locked, so when both events arrive, or arrive on two threads,
        // exactly one call reaches the preload. The preload itself runs outside the lock.
        synchronized (this) {
            if (shown) {
                return;
            }
            shown = true;
        }
        PreloadManager.getInstance().preloadWhenShow(apPlacementId, adHandler);
    }

    @Override
    public void onAdShow(ATAdInfo adInfo) {
        // The preload is requested before the listener hears of the show.
        onShown();
        if (listener != null) {
            listener.onAdShow(adInfo);
        }
    }

    @Override
    public void onAdClick(ATAdInfo adInfo) {
        if (listener != null) {
            listener.onAdClick(adInfo);
        }
    }

    @Override
    public void onAdClose(ATAdInfo adInfo) {
        if (listener != null) {
            listener.onAdClose(adInfo);
        }
    }

    @Override
    public void onAdVideoStart(ATAdInfo adInfo) {
        // Rewarded videos reach onShown here, since they send no onAdShow.
        onShown();
        if (listener != null) {
            listener.onAdVideoStart(adInfo);
        }
    }

    @Override
    public void onAdVideoEnd(ATAdInfo adInfo) {
        if (listener != null) {
            listener.onAdVideoEnd(adInfo);
        }
    }

    @Override
    public void onAdVideoPlayFail(AdError error, ATAdInfo adInfo) {
        if (listener != null) {
            listener.onAdVideoPlayFail(error, adInfo);
        }
    }

    @Override
    public void onAdReward(ATAdInfo adInfo) {
        if (listener != null) {
            listener.onAdReward(adInfo);
        }
    }

    @Override
    public void onNativeAdVideoStart() {
        if (listener != null) {
            listener.onNativeAdVideoStart();
        }
    }

    @Override
    public void onNativeAdVideoEnd() {
        if (listener != null) {
            listener.onNativeAdVideoEnd();
        }
    }

    @Override
    public void onNativeAdVideoProgress(int progress) {
        if (listener != null) {
            listener.onNativeAdVideoProgress(progress);
        }
    }
}
