/*
 * Covers three small utilities under Robolectric. ToastHelper formats its text and shows the toast
 * on the main thread. DisplayAdaptationUtil's resetDensity is undone by restoreDensity. ResIdUtil
 * looks up resource ids by name.
 */
package com.example.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.example.utils.res.ResIdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void toastShowsOnTheUiThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The toast is requested from a worker thread, with "code sent to %s" and "138" formatted
        // into "code sent to 138".
        Thread worker = new Thread(() -> ToastHelper.with(context).text("code sent to %s", "138").show());
        worker.start();
        worker.join();
        // Nothing is shown until the main looper runs, so show from another thread only posts the
        // toast to the main thread.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("code sent to 138", ShadowToast.getTextOfLatestToast());

        // A single-argument text with a bare % comes out unchanged, so text without arguments is
        // not run through the formatter.
        ToastHelper.with(context).text("progress 50%").show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("progress 50%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreDensityUndoesResetDensity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The snapshot holds boxed float and int values, so the equality check below also needs
        // each value's type to be unchanged.
        List<Number> before = List.of(metrics.density, metrics.densityDpi, metrics.widthPixels, metrics.heightPixels);
        DisplayAdaptationUtil.resetDensity(activity.getApplication(), activity);
        // resetDensity must actually change density, or the restore check would pass trivially.
        assertNotEquals(before.get(0), metrics.density);
        DisplayAdaptationUtil.restoreDensity(activity.getApplication(), activity);
        assertEquals(before, List.of(metrics.density, metrics.densityDpi, metrics.widthPixels, metrics.heightPixels));
    }

    @Test
    public void resourcesAreFoundByName() {
        Context context = RuntimeEnvironment.getApplication();
        // Layout and view ids are pinned to exact values, the style id is only required to be
        // nonzero, and an unknown name yields 0 rather than an exception.
        assertEquals(0x7f0c01bb, ResIdUtil.getLayoutId(context, "network_error_view"));
        assertEquals(0x7f09013f, ResIdUtil.getViewId(context, "btn_refresh"));
        assertNotEquals(0, ResIdUtil.getStyleId(context, "Theme.AppCompat.Dialog"));
        assertEquals(0, ResIdUtil.getLayoutId(context, "no_such_layout"));
    }
}
