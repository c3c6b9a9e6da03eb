package com.tencent.klevin.ads.view;

import android.view.View;

import com.tencent.klevin.base.log.Logger2;
import com.tencent.klevin.download.KlevinDownloadManager;

/**
 * The dialog's download button: starts (or goes on with) the APK download, then closes.
 */
class SingleButtonListener implements View.OnClickListener {
    private final ComplianceDialogActivity activity;

    SingleButtonListener(ComplianceDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int code = KlevinDownloadManager.getInstance().startApkDownload(activity.url, activity.adInfo);
        Logger2.info("KLEVINSDK_download", "download of " + activity.url + " asked from " + activity.downloadSceneType + ": " + code);
        activity.finish();
    }
}
