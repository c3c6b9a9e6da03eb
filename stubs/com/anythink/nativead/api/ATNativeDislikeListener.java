/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the click on the close
 * (dislike) view of a native ad.
 */
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
