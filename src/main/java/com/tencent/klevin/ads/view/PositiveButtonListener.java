/*
 * Accept handler for a NetworkTipActivity: it passes the screen's url, ad and scene to
 * SingleButtonListener.download, which starts the APK download, logs the code and finishes the
 * screen.
 */
package com.tencent.klevin.ads.view;

import android.view.View;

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
        SingleButtonListener.download(activity, activity.url, activity.adInfo, activity.downloadSceneType);
    }
}
