/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the loader of a native
 * placement. Loads complete asynchronously on the main thread; the ads are kept per placement id
 * (see StandInCore), and getNativeAd() takes one out.
 */
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInCore;

public class ATNative extends StandInCore.Ad {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void makeAdRequest() {
        load(StandInCore.FORMAT_NATIVE, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onNativeAdLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onNativeAdLoadFail(error);
                }
            }
        });
    }

    /** Takes the next loaded ad out of the cache; null when nothing is cached. */
    public NativeAd getNativeAd() {
        ATAdInfo adInfo = take();
        return adInfo == null ? null : new NativeAd(adInfo);
    }
}
