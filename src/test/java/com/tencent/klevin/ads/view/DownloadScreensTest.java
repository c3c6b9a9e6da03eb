/*
 * Opens the SDK's download screens with an AdInfo whose icon and APK are served by a local
 * KlevinFileServer, on a simulated mobile-data connection. The compliance screen shows the app's
 * details and a data-use tip; its links start viewer activities, close finishes without a
 * download, and the single button downloads. The no-Wi-Fi screen downloads only on its positive
 * button. A download counts as done once its task reaches COMPLETE.
 */
package com.tencent.klevin.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.download.DownloadStatus;
import com.tencent.klevin.download.KlevinDownloadManager;
import com.tencent.klevin.download.TaskInfo;
import com.tencent.klevin.main.R;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import game.ExampleGameRun;
import standin.KlevinAdServer;
import standin.KlevinFileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
    private KlevinAdServer adServer;
    private KlevinFileServer files;
    private AdInfo adInfo;
    private String apkUrl;

    @Before
    public void startSdk() throws Exception {
        // The ad server only supplies config here. The screens read everything else from the
        // AdInfo and the file server.
        adServer = KlevinAdServer.start();
        ConfigLoader.configHost = adServer.url();
        files = KlevinFileServer.start();
        KlevinManager.init(RuntimeEnvironment.getApplication(), new KlevinConfig.Builder().appId("30008").build());
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        // An 8 by 8 PNG serves as the icon, so the screen has a real bitmap to decode.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.appName = "Space Farm";
        ad.developer = "Example Studio";
        ad.appVersion = "2.1.0";
        ad.appUpdateTime = "2026-11-02";
        ad.appIconUrl = files.register("farm.png", icon.toByteArray());
        ad.permissionUrl = files.url("farm-permissions.html");
        ad.privacyUrl = files.url("farm-privacy.html");
        // The APK is 40000 zero bytes served under its own URL, and that URL is also the screen's
        // url extra.
        apkUrl = files.register("farm.apk", new byte[40_000]);
        ad.downloadUrl = apkUrl;
        adInfo = new AdInfo("req-9", 11, ad);
        // On mobile data.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network with no Wi-Fi is what makes the screens warn about mobile
        // data.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stop() {
        files.stop();
        adServer.stop();
    }

    /**
     * Each screen gets the APK url, the AdInfo, the scene type and isLandPage false as extras.
     * setup drives the activity through its lifecycle before it is returned.
     */
    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", apkUrl)
                .putExtra("adInfo", adInfo).putExtra("downloadSceneType", "ad_download").putExtra("isLandPage", false);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * The task is looked up by the APK url and its hash, and the wait ends once that task exists
     * with status COMPLETE.
     */
    private void assertDownloaded() throws Exception {
        ExampleGameRun.waitFor(() -> {
            TaskInfo task = KlevinDownloadManager.getInstance().queryTask(apkUrl, HashUtil.hash(apkUrl));
            return task != null && task.status == DownloadStatus.COMPLETE;
        });
    }

    @Test
    public void complianceScreenShowsTheAppAndItsButtonsDoWhatTheySay() throws Exception {
        ComplianceDialogActivity screen = open(ComplianceDialogActivity.class);
        assertEquals("Space Farm", text(screen, R.id.tv_app_name));
        assertEquals("Example Studio", text(screen, R.id.tv_app_developer));
        assertEquals("2.1.0", text(screen, R.id.tv_app_version));
        assertEquals("2026-11-02", text(screen, R.id.tv_app_updatetime));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_wifi_tips).getVisibility());
        assertEquals("You are not on Wi-Fi: the download will use mobile data.", text(screen, R.id.tv_wifi_tips));
        assertEquals("Download", text(screen, R.id.btn_single));
        assertEquals("Close", text(screen, R.id.btn_close));
        ImageView icon = screen.findViewById(R.id.iv_icon);
        // The icon loads asynchronously from the file server, so the test waits until it becomes a
        // BitmapDrawable.
        ExampleGameRun.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

        click(screen, R.id.tv_permission_desc);
        // Each link starts an activity whose data is the matching URL from AdInfo.
        assertEquals(adInfo.getPermissionUrl(), shadowOf(screen).getNextStartedActivity().getDataString());
        click(screen, R.id.tv_privacy_policy);
        assertEquals(adInfo.getPrivacyUrl(), shadowOf(screen).getNextStartedActivity().getDataString());
        click(screen, R.id.btn_close);
        assertTrue(screen.isFinishing());
        // Closing must leave no download task behind.
        assertNull(KlevinDownloadManager.getInstance().queryTask(apkUrl, HashUtil.hash(apkUrl)));

        ComplianceDialogActivity again = open(ComplianceDialogActivity.class);
        // The single button both finishes the screen and starts the download that assertDownloaded
        // waits for.
        click(again, R.id.btn_single);
        assertTrue(again.isFinishing());
        assertDownloaded();
    }

    @Test
    public void noWifiScreenContinuesTheDownloadOnlyOnPositive() throws Exception {
        NetworkTipActivity screen = open(NetworkTipActivity.class);
        assertEquals("Cancel", text(screen, R.id.btn_negative));
        assertEquals("Download on mobile data", text(screen, R.id.btn_positive));
        click(screen, R.id.btn_negative);
        assertTrue(screen.isFinishing());
        // The pause gives a stray download time to start before the checks that none did.
        Thread.sleep(200);
        assertNull(KlevinDownloadManager.getInstance().queryTask(apkUrl, HashUtil.hash(apkUrl)));
        // No request at all may have reached the file server.
        assertTrue(files.requests.isEmpty());

        NetworkTipActivity again = open(NetworkTipActivity.class);
        // Only the positive button continues the download.
        click(again, R.id.btn_positive);
        assertTrue(again.isFinishing());
        assertDownloaded();
    }
}
