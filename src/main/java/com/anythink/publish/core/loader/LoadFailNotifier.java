/*
 * Holds a load listener, a placement id and an AdError, and on run() reports the failed load of
 * that placement. A null listener makes the run do nothing.
 */
package com.anythink.publish.core.loader;

import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdLoadListener;

final class LoadFailNotifier implements Runnable {
    final APAdLoadListener listener;
    final String placementId;
    final AdError error;

    LoadFailNotifier(APAdLoadListener listener, String placementId, AdError error) {
        this.listener = listener;
        this.placementId = placementId;
        this.error = error;
    }

    @Override
    public final void run() {
        if (listener != null) {
            this.listener.onAdLoadFail(this.placementId, this.error);
        }

    }
}
