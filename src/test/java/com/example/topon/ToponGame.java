package com.example.topon;

import com.anythink.core.api.StandInCore;
import com.anythink.publish.core.loader.PreloadManager;
import com.anythink.publish.core.loader.PublishAdManager;
import com.anythink.publish.core.loader.PublishConfig;
import com.anythink.publish.core.loader.sdk.PublishManager;
import com.anythink.publish.core.strategy.StrategyLoader;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;
import com.example.callback.AdCallBack;
import com.example.net.ApiRequest;
import com.example.net.HttpSerialRequester;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import game.ExampleGameRun;
import game.GameManifest;
import standin.BackendServer;
import standin.StrategyServer;

/**
 * A started game with a logged-in player whose ads run on the publish layer: the strategy server
 * stand-in knows the game's app, the backend the eCPMs of its ad sources.
 */
public abstract class ToponGame extends StartedGame {

    protected StrategyServer strategies;
    protected StrategyServer.App app;
    /** What the AdCallBack heard, in order. */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    protected final AdCallBack callBack = new AdCallBack() {
        public void onAdLoadFail() { heard.add("loadFail"); }
        public void onAdLoadSuccess() { heard.add("loaded"); }
        public void onAdLoadTimeout() { heard.add("timeout"); }
        public void onRewardVerify() { heard.add("reward"); }
        public void onAdShow() { heard.add("show"); }
        public void onAdShowFail() { heard.add("showFail"); }
        public void onAdClicked() { heard.add("click"); }
        public void onAdDismiss() { heard.add("dismiss"); }
    };
    /** The manager config a game passes. */
    protected final JSONObject config = new JSONObject(Map.of("ad_scenes_name", "level_end", "adpos_name", "slot", "ad_type_name", "ad"));

    @Before
    public void startAds() throws Exception {
        newProcess();
        GameManifest.supply(activity);
        strategies = StrategyServer.start();
        PublishConfig.configUrl = strategies.url();
        app = strategies.register(GameManifest.TOPON_APP_ID);
        BackendServer.Account player = backend.open("visitor:" + PRODUCT + ":ads");
        RiskControlAppInfo.user_id = player.userId;
        RiskControlAppInfo.token = player.token;
        ThinkingAnalyticsSDK.TRACKED_EVENTS.clear();
    }

    @After
    public void stopAds() throws Exception {
        // Reports still on their way get their answers (on the main looper) before the run ends.
        Object reports = field(ApiRequest.class, "serialRequester").get(null);
        Field active = field(HttpSerialRequester.class, "active");
        await(() -> {
            try {
                return !active.getBoolean(reports);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        strategies.stop();
        StandInCore.loadDelayMs = 50;
        newProcess();
    }

    /**
     * The publish layer and ToponManager keep their state (init flag, strategy, preload, report
     * queue) for the life of the process, and a game starts each run in a new one: so does each
     * test, and it leaves a new one behind.
     */
    private static void newProcess() throws Exception {
        field(ToponManager.class, "topon_is_init").set(null, false);
        field(ApiRequest.class, "serialRequester").set(null, new HttpSerialRequester<>());
        field(PublishManager.class, "instance").set(null, null);
        field(PublishAdManager.class, "instance").set(null, null);
        field(PreloadManager.class, "sInstance").set(null, null);
        field(StrategyLoader.class, "sInstance").set(null, null);
        field(StrategyLoader.class, "sCachedStrategy").set(null, null);
        RiskControlAppInfo.ad_scene_id = null;
        RiskControlAppInfo.ad_scene_id_ecpm = 0;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * A placement of the strategy (preloaded at start) as ToponManager.init takes it; the backend
     * knows the eCPM of the ad source that fills it: 10 times the core's.
     */
    protected Map<String, String> placement(String placementId, int format, String corePlacementId) {
        app.placement(placementId, format, corePlacementId, true, false);
        backend.adSourceEcpms.put(StandInCore.adsourceIdOf(corePlacementId), serverEcpm(corePlacementId));
        return Map.of("mPlacementId", placementId, "adpos_name", placementId + "_slot", "ad_scenes_name", "level_end");
    }

    protected static String serverEcpm(String corePlacementId) {
        return String.valueOf(StandInCore.ecpmOf(corePlacementId) * 10);
    }

    /** ToponManager.init as init3rdSdk calls it, until the layer is started. */
    protected void init(List<Map<String, String>> placements) throws Exception {
        ToponManager.init(activity, placements);
        await(ToponManager::getToponIsInit);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        ExampleGameRun.waitWithClock(condition);
    }

    protected void awaitHeard(String what) throws InterruptedException {
        await(() -> heard.contains(what));
    }

    /** The last analytics event of that name and placement, or null. */
    protected static JSONObject tracked(String name, String placementId) {
        return tracked(name, "adpos_id", placementId);
    }

    protected static JSONObject tracked(String name, String key, String value) {
        JSONObject found = null;
        for (ThinkingAnalyticsSDK.Event event : ThinkingAnalyticsSDK.TRACKED_EVENTS) {
            if (event.name.equals(name) && value.equals(event.properties.optString(key))) {
                found = event.properties;
            }
        }
        return found;
    }
}
