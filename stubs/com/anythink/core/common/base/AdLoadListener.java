/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the result of a load started
 * through BaseAdManager.startLoad, on the main thread.
 */
package com.anythink.core.common.base;

import com.anythink.core.api.AdError;

public interface AdLoadListener {
    void onAdLoaded();

    void onAdLoadFail(AdError adError);
}
