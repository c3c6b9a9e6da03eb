/*
 * Holds a listener, an ATAdInfo and an AdError, and on run() reports the ad source's failed bid
 * with both values. A null listener makes the run do nothing.
 */
package com.anythink.publish.core.loader;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.publish.core.api.APAdSourceStatusListener;

final class BiddingFailNotifier implements Runnable {

    final APAdSourceStatusListener listener;
    final ATAdInfo info;
    final AdError error;

    BiddingFailNotifier(APAdSourceStatusListener listener, ATAdInfo info, AdError error) {
        this.listener = listener;
        this.info = info;
        this.error = error;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdSourceBiddingFail(this.info, this.error);
        }

    }
}
