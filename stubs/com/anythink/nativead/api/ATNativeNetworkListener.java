/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the load result of a native
 * placement.
 */
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
