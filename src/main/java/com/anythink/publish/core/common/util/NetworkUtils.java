package com.anythink.publish.core.common.util;

import com.anythink.publish.core.loader.sdk.PublishManager;

/**
 * Versions sent with the layer's network requests.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The version of the publish layer making the request. */
    public static String getNetworkVersion() {
        return PublishManager.getSDKVersionName();
    }
}
