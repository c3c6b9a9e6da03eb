/*
 * These tests run the facade's start-up as a game runs it after the privacy gate: OAID first, then
 * permission prompts and a top dialog, then the third-party SDKs and the fake-page switch, with
 * results reported through InitCallBack into heard. Each test gets its own BackendServer and
 * StrategyServer. Their URLs are written into static configuration (online_url,
 * PublishConfig.configUrl and the Bugly server) before any start-up call, because the SDKs read
 * those fields. onInitSuccess records "<queryId> <fakePage>", so waiting for the suffix " true" or
 * " false" detects the fake-page result without knowing the query id. After each test the servers
 * are stopped and the default uncaught handler is restored.
 */
package com.example;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.view.Gravity;

import com.anythink.publish.core.loader.PublishConfig;
import com.bytedance.applog.AppLog;
import com.example.bean.RiskControlAppInfo;
import com.example.callback.InitCallBack;
import com.example.notification.NotificationView;
import com.example.notification.U3DNotificationView;
import com.example.notification.utils.DBHelper;
import com.example.notification.utils.MResource;
import com.example.topon.ToponManager;
import com.reyun.tracking.sdk.Tracking;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.shuzilm.core.Main;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import game.ExampleGameRun;
import game.GameManifest;
import standin.BackendServer;
import standin.StrategyServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** init3rdSdk and its Unity twin, started as a game starts them after the privacy gate. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final HGRiskControlSystemCenter sdk = HGRiskControlSystemCenter.getInstance();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each outcome becomes one text entry: "oaid <id>", "fail", or the query id followed by the
     * fake-page flag.
     */
    private final InitCallBack callBack = new InitCallBack() {
        public void onInitFail() { heard.add("fail"); }
        public void onInitOaid(String oaid) { heard.add("oaid " + oaid); }
        public void onInitSuccess(String queryId, boolean fakePage) { heard.add(queryId + " " + fakePage); }
    };
    private BackendServer backend;
    private StrategyServer strategies;
    private Thread.UncaughtExceptionHandler uncaught;

    @Before
    public void startBackend() throws Exception {
        // The handler is saved before anything else, so the value restored after the test is the
        // one from before Bugly started.
        uncaught = Thread.getDefaultUncaughtExceptionHandler();
        backend = BackendServer.start();
        RiskControlAppInfo.online_url = backend.url();
        strategies = StrategyServer.start();
        PublishConfig.configUrl = strategies.url();
        // The TopOn app id is registered so that the strategy server answers when ToponManager
        // starts.
        strategies.register(GameManifest.TOPON_APP_ID);
        CrashReport.setServerUrl(backend.url() + "bugly");
        // The channel is cleared so that each test's start-up works it out again instead of
        // keeping an earlier test's value.
        RiskControlAppInfo.channel = null;
        // Events are cleared so that tracked(name) finds this test's first event of that name.
        ThinkingAnalyticsSDK.TRACKED_EVENTS.clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
        strategies.stop();
        // Bugly, started for real, ends the process on any uncaught exception (as on a device);
        // the tests share one JVM.
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
    }

    private Activity game() {
        // Each call builds a new resumed activity and passes it to GameManifest.supply before any
        // SDK call uses it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameManifest.supply(activity);
        return activity;
    }

    private void await(String what) throws Exception {
        // Any earlier entry with the suffix also satisfies the wait, so a later wait only proves
        // something new if its suffix has not been heard yet in the test.
        ExampleGameRun.waitFor(() -> heard.stream().anyMatch(h -> h.endsWith(what)));
    }

    private ThinkingAnalyticsSDK.Event tracked(String name) {
        // Returns the earliest event of that name; orElseThrow fails the test if none was tracked.
        return ThinkingAnalyticsSDK.TRACKED_EVENTS.stream().filter(e -> e.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    public void permissionPopupOnFirstLaunchThenStartUpEndsInTheFakePageSwitch() throws Exception {
        backend.register("10002");
        // With this flag at "2", the first launch is expected to ask for permissions and show a
        // dialog.
        NotificationView.isPermissionPopup = "2";
        Activity first = game();
        sdk.init3rdSdk(first, "10002", true, List.of(Map.of("mPlacementId", "rv_1")), callBack);
        // The OAID is reported synchronously, before any other entry, as 36 characters of hex
        // digits and dashes.
        assertTrue(heard.get(0).matches("oaid [0-9a-f-]{36}"));
        // The permission request and the dialog are posted with a delay, so the main looper is
        // idled for 500 ms before checking either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        // Until the permission answer arrives, start-up stays halted after the OAID.
        assertEquals(1, heard.size());

        // One granted and one denied permission are enough to resume start-up, which dismisses the
        // dialog and ends in a fake-page answer of false.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        await(" false");
        assertFalse(dialog.isShowing());
        String queryId = RiskControlAppInfo.shuzilm_queryId;
        assertEquals(queryId + " false", heard.get(1));
        assertEquals("example", Main.channel);
        assertEquals("example-umeng", UMConfigure.appKey);
        assertEquals("example-reyun", Tracking.initParameters.appKey);
        assertTrue(AppLog.EVENTS.get(AppLog.EVENTS.size() - 1).startsWith("init:InitConfig{aid=100001, channel=example"));
        assertTrue(ToponManager.getToponIsInit());
        assertEquals(queryId, tracked("app_launch").accountId);
        assertTrue(tracked("app_launch").properties.has("abtest_id"));
        assertTrue(tracked("get_permission").properties.has("actiontime"));
        assertTrue(tracked("isagree_permission").properties.getBoolean("permission_statu"));
        // The last fake-page request must carry the query id, channel and version name as headers.
        BackendServer.Call fakePage = backend.last("sdk/v1/store_audit/store_audits/natural_flow_fake_page_status");
        assertEquals(List.of(queryId, "example", "1.0.0"), List.of(fakePage.headers.get("oaid"), fakePage.headers.get("channel"), fakePage.headers.get("versionname")));

        // The next launch asks nothing and starts up after its delay; this store shows the fake page.
        backend.register("10002").fakePageStatus = 2;
        Activity second = game();
        // This launch is expected to ask for no permissions, and the record changed just above
        // makes the answer true.
        sdk.init3rdSdk(second, "10002", true, List.of(), callBack);
        // Only this launch can satisfy " true", because the first launch reported false.
        await(" true");
        assertNull(shadowOf(second).getLastRequestedPermission());

        backend.stop();
        // With the server stopped, start-up is expected to end in onInitFail.
        NotificationView.isPermissionPopup = "1";
        sdk.init3rdSdk(game(), "10002", true, List.of(), callBack);
        await("fail");
    }

    @Test
    public void unityGateThenUnityStartUp() throws Exception {
        // The server, not the static flag, supplies the popup setting "1" for this product.
        backend.register("u3d").isPermissionPopup = "1";
        Activity activity = game();
        sdk.U3DUserDialog(activity, "u3d");
        // U3DUserDialog is expected to open U3DNotificationView rather than show a dialog in the
        // game's own activity.
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(U3DNotificationView.class.getName(), gate.getComponent().getClassName());
        // The flag is cleared so the test can see the view fetch it again from the server before
        // its agree button appears.
        NotificationView.isPermissionPopup = null;
        Activity view = Robolectric.buildActivity(U3DNotificationView.class, gate).setup().get();
        int agree = MResource.getIdByName(view, "id", "notification_agree");
        ExampleGameRun.waitFor(() -> view.findViewById(agree) != null);
        assertEquals("1", NotificationView.isPermissionPopup);
        view.findViewById(MResource.getIdByName(view, "id", "notification_chooes")).performClick();
        // Clicking the checkbox and then agree closes the view and stores "1" as the last row of
        // the is_notification table.
        view.findViewById(agree).performClick();
        assertTrue(view.isFinishing());
        try (Cursor rows = new DBHelper(view).getReadableDatabase().query("is_notification", null, null, null, null, null, null)) {
            assertTrue(rows.moveToLast());
            assertEquals("1", rows.getString(rows.getColumnIndex("data")));
        }
        // Because the agreement is now stored, a second view opened with the same intent closes on
        // its own without showing the agree button.
        Activity again = Robolectric.buildActivity(U3DNotificationView.class, gate).setup().get();
        ExampleGameRun.waitFor(again::isFinishing);
        assertNull(again.findViewById(agree));

        backend.register("u3d").fakePageStatus = 2;
        // This overload takes placements as JSON text, and ToponManager is expected to hold them
        // as a list of maps.
        sdk.init3rdSdk(activity, "u3d", false, "{\"placements\":[{\"mPlacementId\":\"u3d_rv\",\"adpos_name\":\"reward\"}]}", callBack);
        await(" true");
        assertEquals(List.of(Map.of("mPlacementId", "u3d_rv", "adpos_name", "reward")), ToponManager.mPlacementIdList);

        sdk.init3rdSdk(activity, "unknown-game", false, "[]", callBack);
        await("fail");
        // heard is cleared so that the next check covers only the empty-string call.
        heard.clear();
        sdk.init3rdSdk(activity, "u3d", false, "", callBack);
        // An empty string fails synchronously, so the list holds exactly "fail" with no wait.
        assertEquals(List.of("fail"), heard);
    }

    @Test
    public void startUpPieceByPiece() throws Exception {
        backend.register("pieces");
        // The facade's static activity is cleared before the piece-by-piece calls below.
        HGRiskControlSystemCenter.activity = null;
        Activity activity = game();
        sdk.U3DUserDialog(activity, "pieces");
        sdk.initPermission(activity);
        // On a first launch here, only the phone-state permission is requested.
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Activity relaunched = game();
        // A second game activity gets no request.
        sdk.initPermission(relaunched);
        assertNull(shadowOf(relaunched).getLastRequestedPermission());

        sdk.initChannel();
        assertEquals("example", sdk.getChannel());
        // The OAID arrives synchronously, so heard.get(0) is read straight after the call.
        sdk.initOaid(activity, callBack);
        assertTrue(heard.get(0).startsWith("oaid "));
        sdk.initBugly(activity.getApplication(), "piece-bugly", false);
        sdk.initUMeng(activity.getApplication(), "piece-umeng", "piece-channel");
        assertEquals(List.of("piece-umeng", "piece-channel"), List.of(UMConfigure.appKey, UMConfigure.channel));
        sdk.initShuzilm(activity, "piece-sm", callBack);
        // initShuzilm reports through onInitSuccess with a fake-page flag of false.
        await(" false");
        assertEquals(List.of("piece-sm", "example"), List.of(Main.appId, Main.channel));
        sdk.initSS(activity, "piece-ss", "http://127.0.0.1/sync");
        // initSS tracks app_launch under the query id, and its properties carry the product,
        // channel and query id.
        assertEquals(RiskControlAppInfo.shuzilm_queryId, tracked("app_launch").accountId);
        JSONObject launch = tracked("app_launch").properties;
        assertEquals(List.of("pieces", "example", RiskControlAppInfo.shuzilm_queryId),
                List.of(launch.get("applications_ID"), launch.get("channel_id"), launch.get("queryID")));
        sdk.SSTrack("app_launch", new JSONObject());
        // A second app_launch is no longer a first-time event.
        assertFalse(ThinkingAnalyticsSDK.TRACKED_EVENTS.get(ThinkingAnalyticsSDK.TRACKED_EVENTS.size() - 1).properties.getBoolean("is_first_time"));
        sdk.initTKIO(activity, "piece-ry");
        assertEquals(List.of("piece-ry", "example"), List.of(Tracking.initParameters.appKey, Tracking.initParameters.channelId));
        List<Map<String, String>> placements = List.of(Map.of("mPlacementId", "piece_rv"));
        sdk.initTopon(activity, placements);
        // The check is for identity, so initTopon must store this same list object, and it may do
        // so after returning.
        ExampleGameRun.waitFor(() -> ToponManager.mPlacementIdList == placements);

        backend.stop();
        // With the server stopped, the same call now ends in onInitFail.
        sdk.initShuzilm(activity, "piece-sm", callBack);
        await("fail");
    }
}
