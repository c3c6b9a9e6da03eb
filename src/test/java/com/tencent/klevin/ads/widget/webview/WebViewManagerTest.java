/*
 * Checks two web view helpers against the main looper's clock. The first test turns the
 * webview_pool config on with a value of 1. It expects a pooled WebView whose
 * MutableContextWrapper wraps the activity, with the SDK user-agent suffix, DOM storage on and
 * wide viewport off. Releasing it detaches and destroys it, and with an empty config the acquired
 * view's context is the activity itself. The second test checks that a RenderTimeoutTimer reports
 * a timeout once after its delay, and not at all when reset.
 */
package com.tencent.klevin.ads.widget.webview;

import android.app.Activity;
import android.content.MutableContextWrapper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.config.ConfigLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.KlevinAdServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {

    @Test
    public void webViewsAreConfiguredAndPooledWhenTheConfigSays() throws Exception {
        KlevinAdServer server = KlevinAdServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            ConfigLoader.configHost = server.url();
            KlevinManager.init(activity, new KlevinConfig.Builder().appId("30008").build());
            // After each parseConfig, init is called again before acquire, so each acquire follows
            // the current config.
            AdConfigStore.getInstance().parseConfig("{\"klevinsdk\":{\"webview_pool\":1}}");
            WebViewManager manager = WebViewManager.getInstance();
            manager.init(activity);
            shadowOf(getMainLooper()).idle();
            WebViewHandle pooled = manager.acquire(activity);
            WebView view = (WebView) pooled.getWebView();
            assertSame(activity, ((MutableContextWrapper) view.getContext()).getBaseContext());
            assertTrue(view.getSettings().getUserAgentString().endsWith(" KlevinSDK/2.8.0.8"));
            assertTrue(view.getSettings().getDomStorageEnabled());
            assertFalse(view.getSettings().getUseWideViewPort());
            // The view is given a parent first, so release can be seen removing it.
            FrameLayout parent = new FrameLayout(activity);
            parent.addView(view);
            manager.release(pooled);
            assertNull(view.getParent());
            assertTrue(shadowOf(view).wasDestroyCalled());

            AdConfigStore.getInstance().parseConfig("{}");
            manager.init(activity);
            assertSame(activity, manager.acquire(activity).getWebView().getContext());
        } finally {
            server.stop();
        }
    }

    @Test
    public void renderTimeoutCallsBackOncePastItsTimeAndNotAfterReset() {
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The renderer records only the error code from each callback.
        WebRenderer renderer = (start, end, elapsed, code, message) -> codes.add(code);
        RenderTimeoutTimer timer = new RenderTimeoutTimer(renderer, 500);
        timer.start();
        // At 400 ms of a 500 ms timeout nothing has been reported. By 600 ms exactly one timeout
        // code has arrived.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(codes.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of(AdErrorCode.AD_WEB_RENDER_TIMEOUT.code), codes);

        // A reset right after a restart cancels it: one second later the count is still one.
        timer.start();
        timer.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, codes.size());
    }
}
