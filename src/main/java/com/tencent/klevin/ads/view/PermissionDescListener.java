package com.tencent.klevin.ads.view;

import android.view.View;

/**
 * Opens the permission page of the ad's app in the browser.
 */
class PermissionDescListener implements View.OnClickListener {
    private final ComplianceDialogActivity activity;

    PermissionDescListener(ComplianceDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyListener.open(activity, activity.adInfo.getPermissionUrl(), "permission");
    }
}
