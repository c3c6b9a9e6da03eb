package com.tencent.klevin.ads.view;

import android.view.View;

import com.tencent.klevin.base.log.Logger2;
import com.tencent.klevin.download.KlevinDownloadManager;

/**
 * Continues the APK download off Wi-Fi, then closes.
 */
class PositiveButtonListener implements View.OnClickListener {
    private final NetworkTipActivity activity;

    PositiveButtonListener(NetworkTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int code = KlevinDownloadManager.getInstance().startApkDownload(activity.url, activity.adInfo);
        Logger2.info("KLEVINSDK_download", "download of " + activity.url + " asked from " + activity.downloadSceneType + ": " + code);
        activity.finish();
    }
}
