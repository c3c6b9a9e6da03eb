package com.example.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.example.bean.RiskControlAppInfo;
import com.example.notification.utils.DBHelper;
import com.example.notification.utils.MResource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import game.ExampleGameActivity;
import game.ExampleGameRun;
import game.ExampleLauncher;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationViewTest {

    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start();
        RiskControlAppInfo.online_url = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private Activity launch() {
        return Robolectric.buildActivity(ExampleLauncher.class).setup().get();
    }

    private static View view(Activity activity, String name) {
        // findViewById returns null when the layout has no such view, which the tests use to tell
        // whether the agreement screen was shown.
        return activity.findViewById(MResource.getIdByName(activity, "id", name));
    }

    private static void assertGoesToGame(Activity activity) throws Exception {
        // Finishing is the launcher's sign that it has moved on; the next started intent must then
        // name the game activity.
        ExampleGameRun.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleGameActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agreementIsAskedOnceThenRemembered() throws Exception {
        backend.register(ExampleLauncher.PRODUCT_ID).privacyAgreementStatus = 2;
        Activity first = launch();
        ExampleGameRun.waitFor(() -> view(first, "notification_agree") != null);
        // The agreement request is expected to carry channel=example as a query parameter.
        assertEquals("example", backend.last("product_management/privacy_agreements/get_agreement_by_product_id").query.get("channel"));

        // Agreeing before notification_chooes is clicked starts nothing and only shows a toast.
        view(first, "notification_agree").performClick();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());

        view(first, "notification_chooes").performClick();
        view(first, "notification_agree").performClick();
        assertGoesToGame(first);
        // The test expects the newest row of is_notification to hold 1 after acceptance, and
        // moveToLast reads that newest row.
        try (Cursor rows = new DBHelper(first).getReadableDatabase().query("is_notification", null, null, null, null, null, null)) {
            assertTrue(rows.moveToLast());
            assertEquals("1", rows.getString(rows.getColumnIndex("data")));
        }

        // A second launch finds the stored acceptance, so it goes to the game without showing the
        // agreement.
        Activity second = launch();
        assertGoesToGame(second);
        assertNull(view(second, "notification_agree"));
    }

    @Test
    public void statusOneGoesStraightOn() throws Exception {
        backend.register(ExampleLauncher.PRODUCT_ID).privacyAgreementStatus = 1;
        Activity launcher = launch();
        assertGoesToGame(launcher);
        assertNull(view(launcher, "notification_agree"));
    }

    @Test
    public void refusedConnectionShowsTheRetryDialog() throws Exception {
        backend.register(ExampleLauncher.PRODUCT_ID).privacyAgreementStatus = 1;
        // Stopping the server before the launch makes the agreement request fail, which should
        // bring up the retry dialog.
        backend.stop();
        Activity launcher = launch();
        ExampleGameRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // A new server binds a new port, so online_url is set again and the product registered
        // again before the retry.
        backend = BackendServer.start();
        RiskControlAppInfo.online_url = backend.url();
        backend.register(ExampleLauncher.PRODUCT_ID).privacyAgreementStatus = 1;
        // The refresh button lives in the dialog, so it is looked up on the dialog, while its id
        // comes from the launcher's resources.
        dialog.findViewById(MResource.getIdByName(launcher, "id", "btn_refresh")).performClick();
        assertGoesToGame(launcher);

        // The next launcher's dialog is its own, not the one built on the finished launcher.
        backend.stop();
        launch();
        ExampleGameRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
    }
}
