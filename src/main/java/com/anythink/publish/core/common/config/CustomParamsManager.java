package com.anythink.publish.core.common.config;

import com.anythink.publish.core.loader.sdk.PublishManager;

import java.util.Map;

/**
 * The custom parameters of the strategy request: the map the app gave APSDK.initCustomMap.
 */
public final class CustomParamsManager {
    private static final CustomParamsManager INSTANCE = new CustomParamsManager();

    private CustomParamsManager() {
    }

    public static CustomParamsManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getCustomParams() {
        return PublishManager.getInstance().getCustomMap();
    }
}
