/*
 * Reports a successful load to the listener as a Runnable, choosing the callback by load type and
 * by the handler's format, so banner and splash listeners get their format's extra values.
 */
package com.anythink.publish.core.loader;

import android.text.TextUtils;

import com.anythink.publish.banner.api.APBannerAd;
import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.core.ad.AdHandler;
import com.anythink.publish.core.api.APAdConst;
import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APExtraInfo;
import com.anythink.publish.splash.api.APSplashAdLoadListener;

final class LoadSuccessNotifier implements Runnable {
    final int loadType;
    final APAdLoadListener listener;
    final String placementId;
    final APExtraInfo extraInfo;
    final AdHandler handler;
    final boolean isTimeout;

    LoadSuccessNotifier(int loadType, APAdLoadListener listener, String placementId, APExtraInfo extraInfo, AdHandler handler, boolean isTimeout) {
        this.loadType = loadType;
        this.listener = listener;
        this.placementId = placementId;
        this.extraInfo = extraInfo;
        this.handler = handler;
        this.isTimeout = isTimeout;
    }

    @Override
    public final void run() {
        // Load type 1 skips the format lookup and uses the generic callback. The handler is read
        // only below, so it may be null only for this type.
        if (loadType == 1) {
            if (listener != null) {
                listener.onAdLoadSuccess(placementId, extraInfo);
            }
            return;
        }


        String format = handler.getFormat();
        // A banner load reaches only an APBannerAdLoadListener, along with a new APBannerAd for
        // the placement; any other listener hears nothing.
        if (TextUtils.equals(APAdConst.FORMAT.BANNER, format)) {
            if (listener instanceof APBannerAdLoadListener) {
                APBannerAd banner = new APBannerAd(placementId);
                ((APBannerAdLoadListener)listener).onAdLoadSuccess(placementId, banner, extraInfo);
            }
        } else if (TextUtils.equals(APAdConst.FORMAT.SPLASH, format)) {
            // A splash listener also learns whether the load ended by timeout; other listeners
            // hear nothing for splash.
            if (listener instanceof APSplashAdLoadListener) {
                ((APSplashAdLoadListener) listener).onAdLoadSuccess(placementId, isTimeout, extraInfo);
            }
        } else {
            // Every other format uses the generic callback.
            if (listener != null) {
                listener.onAdLoadSuccess(placementId, extraInfo);
            }
        }
    }
}
