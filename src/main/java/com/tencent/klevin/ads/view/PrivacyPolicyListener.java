package com.tencent.klevin.ads.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tencent.klevin.base.log.Logger;

/**
 * Opens the privacy policy page of the ad's app in the browser.
 */
class PrivacyPolicyListener implements View.OnClickListener {
    private final ComplianceDialogActivity activity;

    PrivacyPolicyListener(ComplianceDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        open(activity, activity.adInfo.getPrivacyUrl(), "privacy policy");
    }

    /** Opens one of the ad's app pages in the browser, or logs that the ad has none. */
    static void open(ComplianceDialogActivity activity, String url, String page) {
        if (TextUtils.isEmpty(url)) {
            Logger.warn(ComplianceDialogActivity.getLogTag(), "the ad has no " + page + " page");
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
