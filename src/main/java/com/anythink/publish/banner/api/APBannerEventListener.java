package com.anythink.publish.banner.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.publish.core.api.APExtraInfo;

/**
 * Define the callback of banner ad content show/click/close to allow developers to interact
 */
public interface APBannerEventListener {
    void onBannerShow(String apPlacementId, ATAdInfo adInfo, APExtraInfo apExtraInfo);
    void onBannerClicked(String apPlacementId, ATAdInfo adInfo, APExtraInfo apExtraInfo);
    void onBannerClose(String apPlacementId, ATAdInfo adInfo, APExtraInfo apExtraInfo);
}
