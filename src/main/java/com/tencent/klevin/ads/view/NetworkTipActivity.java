/*
 * Shows a no-Wi-Fi prompt and holds the download request it was started for: the ad, URL, scene
 * type and landing-page flag from the launching Intent. onCreate loads the layout, reads the
 * extras through updateFromIntent, gives this activity to the negative and positive button
 * listeners, and registers with ActivityTracker; onDestroy unregisters. Setup failures are
 * reported instead of thrown. onNewIntent re-reads the extras, so a reused instance always holds
 * the latest request.
 */
package com.tencent.klevin.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.main.R;
import com.tencent.klevin.utils.ActivityTracker;

public class NetworkTipActivity extends Activity {
    AdInfo adInfo;
    String url;
    boolean isLandPage;
    String downloadSceneType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.klevin_activity_nowifi_tip);
            updateFromIntent(getIntent());
            findViewById(R.id.btn_negative).setOnClickListener(new NegativeButtonListener(this));
            findViewById(R.id.btn_positive).setOnClickListener(new PositiveButtonListener(this));
            ActivityTracker.track();
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            ActivityTracker.untrack();
        } catch (Throwable e) {
            KlevinManager.reportException(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        updateFromIntent(intent);
    }

    /**
     * Uses the same keys as ComplianceDialogActivity but touches no views, so missing extras leave
     * null fields instead of throwing; isLandPage defaults to false.
     */
    public void updateFromIntent(Intent intent) {
        url = intent.getStringExtra("url");
        adInfo = intent.getParcelableExtra("adInfo");
        downloadSceneType = intent.getStringExtra("downloadSceneType");
        isLandPage = intent.getBooleanExtra("isLandPage", false);
    }
}
