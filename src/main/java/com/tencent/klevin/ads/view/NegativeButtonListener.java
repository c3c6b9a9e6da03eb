/*
 * Decline handler for a NetworkTipActivity: a tap only finishes that screen, so the pending
 * download does not go on.
 */
package com.tencent.klevin.ads.view;

import android.view.View;

/**
 * Closes the tip without downloading.
 */
class NegativeButtonListener implements View.OnClickListener {
    private final NetworkTipActivity activity;

    NegativeButtonListener(NetworkTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
