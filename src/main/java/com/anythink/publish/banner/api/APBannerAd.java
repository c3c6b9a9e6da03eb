/*
 * Wraps one placement's banner ad. The first getBannerView call asks PublishAdManager for the
 * highest-eCPM banner handler. It then attaches a listener that relays show, click and close
 * events to the developer's APBannerEventListener on the main thread, and caches the handler's
 * view. destroy() reports the event, blocks later getBannerView calls, drops the view and
 * listener, and destroys the selected handler if there is one. The listener field is read when
 * each event runs, so it can be set before or after the view is fetched.
 */
package com.anythink.publish.banner.api;

import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.publish.core.ad.AdEventListener;
import com.anythink.publish.core.ad.AdEventListenerWrapper;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.api.APAdConst;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.core.common.ReportUtil;
import com.anythink.publish.core.loader.PublishAdManager;
import com.anythink.publish.core.loader.tracking.constant.EventConstants;
import com.anythink.publish.core.thread.TaskDispatcher;

/**
 * Implement the Publish ad content display capability, such as returning View to display the Banner ad
 */
public class APBannerAd {

    private String apPlacementId; // Externally defined unique id;
    private APBannerEventListener eventListener;

    private View bannerView;
    /**
     * Set only by destroy(); once true, getBannerView returns null on every later call.
     */
    private boolean hasDestroyed;

    private AdHandler baseAdHandler;

    public APBannerAd(String apPlacementId) {
        this.apPlacementId = apPlacementId;
    }

    public void setAdEventListener(APBannerEventListener listener) {
        eventListener = listener;
    }

    public View getBannerView() {
        if (hasDestroyed) {
            Log.e("PUBLISH_SDK", "getBannerView: error because destroy() has been called");
            return null;
        }

        // Reusing the cached view keeps one handler per ad. A handler that returned a null view
        // leaves this field null, so the next call selects a handler again.
        if (bannerView != null) {
            return bannerView;
        }

        // A null result means no banner handler is available for this placement yet; nothing is
        // cached, so a later call retries.
        if ((baseAdHandler = PublishAdManager.getInstance().selectHigherEcpmHandler(apPlacementId, APAdConst.FORMAT.BANNER)) == null) {
            return null;
        }

        // Built once per selection and captured by all three callbacks, so show, click and close
        // carry the same extra info.
        final APExtraInfo apExtraInfo = PublishAdManager.buildExtraInfo(baseAdHandler);
        baseAdHandler.setEventListener(new AdEventListenerWrapper(apPlacementId, baseAdHandler, new AdEventListener() {
            @Override
            public void onAdShow(final ATAdInfo adInfo) {
                // eventListener is read inside the runnable rather than captured. A listener
                // cleared by destroy() before the post runs therefore receives nothing.
                TaskDispatcher.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventListener != null) {
                            eventListener.onBannerShow(apPlacementId, adInfo, apExtraInfo);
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
                            eventListener.onBannerClicked(apPlacementId, adInfo, apExtraInfo);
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
                            eventListener.onBannerClose(apPlacementId, adInfo, apExtraInfo);
                        }
                    }
                });
            }
        }));

        bannerView = baseAdHandler.getBannerView();
        return bannerView;
    }

    public void destroy() {
        // Reported before state is cleared, even when no view was ever fetched.
        ReportUtil.report(apPlacementId, "", EventConstants.DESTROY_KEY, EventConstants.DESTROY_VALUE, "");
        hasDestroyed = true;
        bannerView = null;
        eventListener = null;

        // Null when getBannerView was never called or found no handler.
        if (baseAdHandler != null) {
            baseAdHandler.destroy();
        }

    }
}
