package com.anythink.publish.splash.api;

import com.anythink.publish.core.api.APAdLoadListener;
import com.anythink.publish.core.api.APExtraInfo;

public abstract class APSplashAdLoadListener implements APAdLoadListener {

    /**
     * Callback when the splash ad loads successfully.
     */
    public abstract void onAdLoadSuccess(String placementId, boolean direct, APExtraInfo apExtraInfo);

    /**
     * Callback when the splash ad load times out.
     */
    public abstract void onAdLoadTimeout(String placementId);

    @Override
    public void onAdLoadSuccess(String s, APExtraInfo apExtraInfo) {

    }
}
