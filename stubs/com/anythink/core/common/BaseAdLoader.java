/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: one load of a placement, made
 * by BaseAdManager.createLoader. The manager reports the outcome through onAdapterLoaded, then
 * onLoadSuccess or onLoadFail; a subclass calls super in the last two.
 */
package com.anythink.core.common;

import android.content.Context;

import com.anythink.core.api.ATBaseAdAdapter;
import com.anythink.core.api.AdError;

public abstract class BaseAdLoader {
    protected String placementId;
    protected int requestType;
    BaseAdManager manager;

    protected BaseAdLoader(Context context) {
    }

    /** 0 for a load the app asked for; any other value marks an automatic load. */
    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public abstract void onAdapterLoaded(ATBaseAdAdapter adapter);

    public void onLoadSuccess() {
        manager.onLoadFinished(null);
    }

    public void onLoadFail(AdError adError) {
        manager.onLoadFinished(adError);
    }
}
