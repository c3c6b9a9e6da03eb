package com.anythink.publish.core.ad;

import com.anythink.core.api.AdError;

/**
 * The result of one AdHandler.internalLoad. onAdLoadTimeout() may come before onAdLoaded() (splash
 * ads that arrive after their fetch timeout).
 */
public interface LoadCallback {
    void onAdLoaded();

    void onAdLoadFail(AdError error);

    void onAdLoadTimeout();
}
