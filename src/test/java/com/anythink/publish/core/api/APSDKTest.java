/*
 * Checks the first APSDK.init of a process against a local strategy server. A load before init
 * fails at once; init then fetches the strategy, preloads the placements flagged for it and the
 * high-price splash unit, reports every step to the preload and ad-source listeners set
 * beforehand, and writes the strategy to shared preferences. A later load of an unflagged
 * placement then works without a second fetch.
 */
package com.anythink.publish.core.api;

import android.content.Context;

import com.anythink.publish.core.loader.PublishConfig;

import org.json.JSONObject;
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
 * The start of the layer in a new app process. The layer keeps its state (strategy, preload) per
 * process, so this class gets a sandbox of its own (the instrumented package only sets it apart).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.anythink.publish.core.strategy")
public class APSDKTest {

    @Test
    public void initFetchesCachesAndPreloadsTheStrategy() throws Exception {
        StrategyServer server = StrategyServer.start();
        try {
            PublishConfig.configUrl = server.url();
            server.register("app_init").placement("pre_rv", 1, "pre_rv_core", true, false)
                    .placement("pre_bad", 3, "bad id", true, false)
                    .placement("later", 0, "later_core", false, false)
                    .highPrice(4, "hp_splash_core", false);
            Context context = RuntimeEnvironment.getApplication();
            List<String> events = new CopyOnWriteArrayList<>();

            // Before init there is no strategy, so the load fails with 10003 inside the call
            // itself, which is why the list is read without await.
            APAdManager.getInstance().loadRewardVideo(context, "pre_rv", recorder(APAdLoadListener.class, events));
            assertEquals(List.of("onAdLoadFail pre_rv 10003"), events);
            events.clear();

            // The listeners are set before init so the preload that init starts reports to them.
            APSDK.setPreloadListener(recorder(APAdPreloadListener.class, events));
            // Ad-source events for pre_bad reach this listener; pre_rv has none set, so its loads
            // add only the load success.
            APAdManager.getInstance().setAdSourceStatusListenerForPlacementId("pre_bad", recorder(APAdSourceStatusListener.class, events));
            APAdManager.getInstance().setAdSourceStatusListenerForSplash(recorder(APAdSourceStatusListener.class, events));
            APSDK.init(context, "app_init", "key_init");
            // Eight events: pre_rv's success, the attempt and failures of pre_bad's "bad id"
            // source, the high-price splash attempt, fill and success, and onFinished; "later" is
            // not flagged for preload and adds none.
            await(() -> events.size() == 8);
            assertEquals(List.of("onAdLoadSuccess pre_rv",
                    "onAdSourceAttempt bad id", "onAdSourceLoadFail bad id 3002", "onAdLoadFail pre_bad 3002",
                    "onAdSourceAttempt hp_splash_core", "onAdSourceLoadFilled hp_splash_core",
                    "onHighPriceAdLoadSuccess 4 hp_splash_core", "onFinished"), events);

            StrategyServer.Call call = server.callsFor("app_init").get(0);
            // The strategy request asks for gzip and sends the SDK version in its JSON body.
            assertEquals("gzip", call.headers.get("accept-encoding"));
            assertEquals(APSDK.getSDKVersionName(), call.body.getString("sdk_ver"));
            // The strategy is kept under the app id in the publish_sdk_strategy preferences; all
            // three placements, preloaded or not, are in its pre_pl array.
            JSONObject cached = new JSONObject(context.getSharedPreferences("publish_sdk_strategy", 0).getString("app_init", "{}"));
            assertEquals(3, cached.getJSONArray("pre_pl").length());
            assertEquals(true, cached.has("strategy_update_time"));

            events.clear();
            APAdManager.getInstance().loadNative(context, "later", recorder(APAdLoadListener.class, events));
            await(() -> !events.isEmpty());
            assertEquals(List.of("onAdLoadSuccess later"), events); // and no second onFinished
            // Across init and this load the server saw exactly one request: the later load used
            // the strategy already held.
            assertEquals(1, server.calls.size());
        } finally {
            server.stop();
        }
    }
}
