/*
 * Holds a listener and an ATAdInfo, and on run() tells the listener that the ad source's bid was
 * filled. A null listener makes the run do nothing.
 */
package com.anythink.publish.core.loader;

import com.anythink.core.api.ATAdInfo;
import com.anythink.publish.core.api.APAdSourceStatusListener;

final class BiddingFilledNotifier implements Runnable {

    final APAdSourceStatusListener listener;
    final ATAdInfo info;

    BiddingFilledNotifier(APAdSourceStatusListener listener, ATAdInfo info) {
        this.listener = listener;
        this.info = info;
    }

    @Override
    public final void run() {
        if (this.listener != null) {
            this.listener.onAdSourceBiddingFilled(this.info);
        }

    }
}
