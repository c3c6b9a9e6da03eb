package com.tencent.klevin.ads.view;

import android.app.Activity;
import android.view.View;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.base.log.Logger;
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
        download(activity, activity.url, activity.adInfo, activity.downloadSceneType);
    }

    /** Starts (or goes on with) the APK download asked from a download screen, then closes it. */
    static void download(Activity screen, String url, AdInfo adInfo, String downloadSceneType) {
        int code = KlevinDownloadManager.getInstance().startApkDownload(url, adInfo);
        Logger.info("KLEVINSDK_download", "download of " + url + " asked from " + downloadSceneType + ": " + code);
        screen.finish();
    }
}
