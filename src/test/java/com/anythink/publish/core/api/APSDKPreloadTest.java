package com.anythink.publish.core.api;

import android.content.Context;
import android.os.SystemClock;

import com.anythink.core.api.StandInCore;

import com.anythink.publish.core.loader.PublishConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StrategyServer;

import static com.anythink.publish.core.api.AdEvents.await;
import static com.anythink.publish.core.api.AdEvents.recorder;
import static org.junit.Assert.assertEquals;

/**
 * The preload at the start of the layer when the first batch takes every placement. The layer keeps
 * its state per process, so this class gets a sandbox of its own (the instrumented package only
 * sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.anythink.publish.core.common")
public class APSDKPreloadTest {

    @Test
    public void highPriceUnitsWaitForABatchThatTakesEveryPlacement() throws Exception {
        StrategyServer server = StrategyServer.start();
        try {
            PublishConfig.configUrl = server.url();
            server.register("app_batch").placement("pre_is", 3, "pre_is_core", true, false)
                    .highPrice(4, "hp_sp_core", false);
            Context context = RuntimeEnvironment.getApplication();
            List<String> events = new CopyOnWriteArrayList<>();

            APSDK.setPreloadListener(recorder(APAdPreloadListener.class, events));
            APAdManager.getInstance().setAdSourceStatusListenerForSplash(recorder(APAdSourceStatusListener.class, events));
            StandInCore.loadDelayMs = 1000; // a slow network: a high-price load started with the batch would end with it
            APSDK.init(context, "app_batch", "key_batch");
            await(() -> events.contains("onAdLoadSuccess pre_is"));
            long halfALoadLater = SystemClock.uptimeMillis() + 500;
            await(() -> SystemClock.uptimeMillis() > halfALoadLater);
            assertEquals(List.of("onAdLoadSuccess pre_is"), events);
            await(() -> events.size() == 5);
            assertEquals(List.of("onAdLoadSuccess pre_is",
                    "onAdSourceAttempt hp_sp_core", "onAdSourceLoadFilled hp_sp_core",
                    "onHighPriceAdLoadSuccess 4 hp_sp_core", "onFinished"), events);
        } finally {
            StandInCore.loadDelayMs = 50;
            server.stop();
        }
    }
}
