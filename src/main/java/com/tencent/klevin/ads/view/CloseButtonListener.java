/*
 * Click handler bound to one ComplianceDialogActivity: a tap finishes that screen and makes no
 * other call.
 */
package com.tencent.klevin.ads.view;

import android.view.View;

/**
 * Closes the dialog without downloading.
 */
class CloseButtonListener implements View.OnClickListener {
    private final ComplianceDialogActivity activity;

    CloseButtonListener(ComplianceDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
