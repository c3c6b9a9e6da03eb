package com.tencent.klevin.ads.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.klevin.base.log.Logger2;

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
        String url = activity.adInfo.getPermissionUrl();
        if (TextUtils.isEmpty(url)) {
            Logger2.warn(ComplianceDialogActivity.getLogTag(), "the ad has no permission page");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
