/*
 * Shows a compliance dialog for the app an ad would install: name, developer, version, update time
 * and icon, all taken from the ad parcel in the launching Intent. onCreate binds the views and
 * fills them through updateFromIntent. It then shows a Wi-Fi hint when the device is not on Wi-Fi,
 * wires four click listeners, registers with ActivityTracker and reports a "show" event; onDestroy
 * unregisters. onNewIntent reuses updateFromIntent, so a relaunch onto an existing instance
 * refreshes the fields and views in place. Each listener is handed this activity, whose request
 * fields are package-visible.
 */
package com.tencent.klevin.ads.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.component.image.CacheStrategy;
import com.tencent.klevin.component.image.ImageLoader;
import com.tencent.klevin.core.report.SspReporter;
import com.tencent.klevin.main.R;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.ActivityTracker;
import com.tencent.klevin.utils.NetworkUtil;

public class ComplianceDialogActivity extends Activity {
    private static final String TAG = ComplianceDialogActivity.class.getSimpleName();

    /**
     * Rewritten on every updateFromIntent call; adInfo must be non-null before the views are
     * filled or reportEvent runs.
     */
    AdInfo adInfo;
    String url;
    boolean isLandPage;
    String downloadSceneType;
    private TextView appNameView;
    private TextView developerView;
    private TextView versionView;
    private TextView updateTimeView;
    private ImageView iconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any Throwable during setup, including a NullPointerException from a missing "adInfo"
        // extra, is handed to KlevinManager.reportException rather than crashing; steps after the
        // throw are then skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.klevin_activity_compliance);
            appNameView = findViewById(R.id.tv_app_name);
            developerView = findViewById(R.id.tv_app_developer);
            versionView = findViewById(R.id.tv_app_version);
            updateTimeView = findViewById(R.id.tv_app_updatetime);
            iconView = findViewById(R.id.iv_icon);

            // The views must be looked up first, because updateFromIntent writes straight into
            // them.
            updateFromIntent(getIntent());

            boolean isWifi = NetworkUtil.isWifi(this);
            if (!isWifi) {
                findViewById(R.id.tv_wifi_tips).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.tv_permission_desc).setOnClickListener(new PermissionDescListener(this));
            findViewById(R.id.tv_privacy_policy).setOnClickListener(new PrivacyPolicyListener(this));
            findViewById(R.id.btn_single).setOnClickListener(new SingleButtonListener(this));
            findViewById(R.id.btn_close).setOnClickListener(new CloseButtonListener(this));

            ActivityTracker.track();

            // Runs last, so a failure in any earlier step means no "show" event is sent.
            reportEvent("show");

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
        // Refreshes the fields and views from the new Intent; unlike onCreate, exceptions here are
        // not caught.
        updateFromIntent(intent);
    }

    static String getLogTag() {
        return TAG;
    }

    /**
     * Reads the four extras by fixed keys, with isLandPage defaulting to false when absent. Every
     * text view is then filled from adInfo, so an Intent without the parcel throws a
     * NullPointerException here.
     */
    public void updateFromIntent(Intent intent) {
        url = intent.getStringExtra("url");
        adInfo = intent.getParcelableExtra("adInfo");
        downloadSceneType = intent.getStringExtra("downloadSceneType");
        isLandPage = intent.getBooleanExtra("isLandPage", false);

        appNameView.setText(adInfo.getAppName());
        developerView.setText(adInfo.getDeveloper());
        versionView.setText(adInfo.getAppVersion());
        updateTimeView.setText(adInfo.getAppUpdateTime());
        // NO_CACHE and NO_STORE make the icon load without reading or keeping a cached copy;
        // RGB_565 decodes at 2 bytes per pixel with no alpha.
        ImageLoader.getInstance()
                .load(adInfo.getAppIconUrl())
                .cachePolicy(CacheStrategy.NO_CACHE, CacheStrategy.NO_STORE)
                .config(Bitmap.Config.RGB_565)
                .into(iconView);

    }

    /**
     * Describes a single ad slot (adCount 1) at the ad's posId and reports it under "Compliance"
     * with the ad's request id, the given event type and a "success" status; the remaining
     * arguments are zero or empty.
     */
    private void reportEvent(String eventType) {
        Sspservice.Position position = new Sspservice.Position();
        position.adCount = 1;
        position.posId = adInfo.getPosId();

        SspReporter.report("Compliance",
                adInfo.getRequestId(),
                eventType,
                0,
                "",
                "",
                0,
                "",
                "success",
                position
                , 0);
    }
}
