package com.anythink.rewardvideo.loader;

import android.content.Context;

import com.anythink.core.common.BaseAdRequest;

/**
 * One load request of a rewarded-video placement: the context to load with and the request type
 * (0 when the app asked for it, another value for an automatic load).
 */
public class RewardVideoRequest extends BaseAdRequest {
    public int requestType;
    private Context context;

    public RewardVideoRequest() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
