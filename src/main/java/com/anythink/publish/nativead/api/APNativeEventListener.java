/*
 * Callbacks an app implements to receive a native ad's impression, click, close and video events;
 * APNativeAd calls them on the main thread.
 */
package com.anythink.publish.nativead.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.publish.core.api.APExtraInfo;

public interface APNativeEventListener {

    void onAdImpressed(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    void onAdClicked(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    void onAdClose(String sourcePlacementId, ATAdInfo entity, APExtraInfo apExtraInfo);

    void onAdVideoStart(String sourcePlacementId);

    void onAdVideoEnd(String sourcePlacementId);

    void onAdVideoProgress(String sourcePlacementId, int progress);

}
