/*
 * These tests drive the HGRiskControlSystemCenter facade after StartedGame has started a game, and
 * read the results from static recorders on the analytics classes and from the BackendServer's
 * records. Synchronous calls are checked at once. Server calls answer later through callbacks that
 * append to heard, and hear(n) waits until that list has exactly n entries. Because heard is never
 * cleared within a test, every index and count in the server test is a running total that depends
 * on the order of the calls before it.
 */
package com.example;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.example.HGRiskControlSystem.callback.HGRiskControlSystemCompleteCallBack;
import com.example.bean.RiskControlAppInfo;
import com.example.callback.AdsControlCallback;
import com.example.notification.callback.NotificationCallBack;
import com.example.notification.utils.ThinkingReportDBUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The facade's analytics, lifecycle and small server calls, after start-up. */
@RunWith(RobolectricTestRunner.class)
public class SmallCallsTest extends StartedGame {

    private final HGRiskControlSystemCenter sdk = HGRiskControlSystemCenter.getInstance();
    /**
     * Callbacks may run off the test thread, so a CopyOnWriteArrayList lets them append while the
     * test thread polls its size.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private static List<ThinkingAnalyticsSDK.Event> events() {
        return ThinkingAnalyticsSDK.TRACKED_EVENTS;
    }

    /**
     * Returns a view of the last two entries, e.g. size 5 gives subList(3, 5); fewer than two
     * entries makes the start index negative and subList throws.
     */
    private static <T> List<T> lastTwo(List<T> list) {
        return list.subList(list.size() - 2, list.size());
    }

    /**
     * The wait is for equality, so count is the total heard so far in the test, not the number of
     * new answers.
     */
    private void hear(int count) throws Exception {
        ExampleGameRun.waitFor(() -> heard.size() == count);
    }

    @Test
    public void analyticsReachThinkingData() throws Exception {
        // TRACKED_EVENTS is static, so it is cleared first to make indexes 0 to 3 refer to this
        // test's events only.
        events().clear();
        sdk.SSTrack("level_begins", new JSONObject().put("level", 1));
        sdk.SSTrack("level_begins", "{\"level\":2}");
        // The unparsable string records no event, which is why four calls leave three events and
        // index 2 is withdrawal_result.
        sdk.SSTrack("level_begins", "not json");
        // The tenant is set before the next call because it is expected back as platform_id, even
        // though that call passes null properties.
        RiskControlAppInfo.wx_commercial_tenant = "mch-1";
        sdk.SSTrack("withdrawal_result", (String) null);
        assertEquals(3, events().size());
        JSONObject first = events().get(0).properties;
        // The first event of a name carries is_first_time true plus a first_time value, and the
        // second of the same name carries false.
        assertTrue(first.getBoolean("is_first_time") && first.getInt("level") == 1 && first.has("first_time"));
        assertFalse(events().get(1).properties.getBoolean("is_first_time"));
        assertEquals("1", ThinkingReportDBUtils.readDatabase(activity, "level_begins"));
        assertEquals("mch-1", events().get(2).properties.getString("platform_id"));

        JSONObject user = ThinkingAnalyticsSDK.USER_PROPERTIES;
        // USER_PROPERTIES outlives tests, so these keys are removed to make set-once and
        // cumulative start from nothing.
        for (String key : new String[] {"t_once", "t_rank", "t_coins"}) {
            user.remove(key);
        }
        sdk.SSUserSetOne(new JSONObject().put("t_once", 1));
        sdk.SSUserSetOne(new JSONObject().put("t_once", 2));
        sdk.SSUserUpdate(new JSONObject().put("t_rank", "gold"));
        sdk.SSUserCumulative(new JSONObject().put("t_coins", 5));
        sdk.SSUserCumulative("{\"t_coins\":3}");
        // Set-once keeps 1 and ignores 2, update stores gold, and the cumulative calls add 5 + 3
        // to give 8.0, a double, hence "8.0" in the text.
        assertEquals("1 gold 8.0", user.get("t_once") + " " + user.get("t_rank") + " " + user.get("t_coins"));

        sdk.setSSPublicAttributeEvent("pub-game", "pub-channel");
        sdk.SSTrack("level_over", new JSONObject());
        // Index 3 follows the three events tracked above, and this event is expected to carry the
        // public attributes set just before it.
        JSONObject props = events().get(3).properties;
        assertEquals(List.of("pub-game", "pub-channel", QUERY_ID), List.of(props.get("applications_ID"), props.get("channel_id"), props.get("queryID")));
        // Only the second element of each array is checked.
        assertEquals(List.of("bugly", "v4.0.4"), List.of(props.getJSONArray("lib").get(1), props.getJSONArray("lib_version").get(1)));
    }

    @Test
    public void lifecyclePassesOnToTheAnalytics() throws Exception {
        sdk.onResume(activity);
        sdk.onPause(activity);
        String page = activity.getClass().getName();
        // Resume and pause are each expected to reach both MobclickAgent and AppLog, keyed by the
        // activity's class name.
        assertEquals(List.of("resume:" + page, "pause:" + page), lastTwo(MobclickAgent.PAGE_EVENTS));
        assertEquals(List.of("resume:" + page, "pause:" + page), lastTwo(AppLog.EVENTS));
        sdk.onDestroy(activity);
        ThinkingAnalyticsSDK.Event end = events().get(events().size() - 1);
        assertEquals("app_end", end.name);
        // The duration must be between 0 and under a minute, which bounds it to time measured
        // within this run.
        assertTrue(end.properties.getLong("duration") >= 0 && end.properties.getLong("duration") < 60_000);
    }

    @Test
    public void appIsInTheBackgroundOnceItsScreensStop() throws Exception {
        // Screens of earlier tests in this JVM were never stopped and are still counted.
        Field count = App.class.getDeclaredField("currentActivityCount");
        // The counter is read by reflection and reset to 0, so isForeground reflects only the
        // screen built next.
        count.setAccessible(true);
        count.set(App.getInstance(), 0);
        // setup() runs the screen through create, start and resume, which counts it as one
        // foreground screen.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(App.isForeground());
        // Paused and resumed again, as under the permission prompt, then sent to the background.
        screen.pause().resume().pause().stop();
        // The pause and resume in between must not disturb the count, so only the final stop sends
        // the app to the background.
        assertFalse(App.isForeground());
    }

    @Test
    public void smallServerCallsAnswerTheirCallbacks() throws Exception {
        // One callback records both outcomes as JSON text, so the failure payload can be compared
        // as a whole string.
        NotificationCallBack urls = new NotificationCallBack() {
            public void onSuccess(JSONObject object) { heard.add(object.toString()); }
            public void onFail(JSONObject object) { heard.add(object.toString()); }
        };
        sdk.getUserAgreementUrl(activity, PRODUCT, urls);
        hear(1);
        JSONObject agreement = new JSONObject(heard.get(0));
        assertEquals(backend.url() + "agreements/" + PRODUCT + "/privacy", agreement.get("privacy_policy_url"));
        assertEquals(backend.url() + "agreements/" + PRODUCT + "/user", agreement.get("user_agreement_url"));
        sdk.getUserAgreementUrl(activity, "no-such-game", urls);
        hear(2);
        assertEquals("{\"status\":-1,\"message\":\"unknown product no-such-game\"}", heard.get(1));

        AdsControlCallback ads = new AdsControlCallback() {
            public void onSuccess(boolean on) { heard.add("ads " + on); }
            public void onFailure(String message) { heard.add("ads failed"); }
        };
        sdk.adsControl(ads);
        hear(3);
        // register returns the product's record, and turning isPlay off changes only the answer to
        // the next adsControl call.
        backend.register(PRODUCT).isPlay = false;
        sdk.adsControl(ads);
        hear(4);
        assertEquals(List.of("ads true", "ads false"), heard.subList(2, 4));
        assertEquals(QUERY_ID, backend.last("sdk/v1/user/ad_plays/is_play").headers.get("oaid"));

        // The account's userId is written to RiskControlAppInfo so that addGold and
        // getUserAttribute act for this account.
        BackendServer.Account account = backend.open("visitor:" + PRODUCT + ":device");
        RiskControlAppInfo.user_id = account.userId;
        sdk.addGold(activity, 150, "level_reward");
        sdk.addGold(activity, 50, "sign_in");
        // addGold has no callback, so the test waits for the server's total: 150 + 50 = 200.
        ExampleGameRun.waitFor(() -> backend.gold.getOrDefault(account.userId, 0L) == 200);
        backend.attributes.put(account.userId, Map.of("phone_number", "13800000000", "withdraw_total", "2"));
        // The attributes are expected to be copied into RiskControlAppInfo, with total_points
        // taken from the 200 gold.
        sdk.getUserAttribute(activity, () -> heard.add("attributes"));
        hear(5);
        assertEquals("13800000000 2 200", RiskControlAppInfo.phone_number + " " + RiskControlAppInfo.withdraw_total + " " + RiskControlAppInfo.total_points);
        // Only the first 19 characters of the two times must agree.
        assertEquals(account.created.toString().substring(0, 19), RiskControlAppInfo.register_time.substring(0, 19));

        RiskControlAppInfo.is_first_day = false;
        RiskControlAppInfo.ad_scene_id_ecpm = 2.5;
        double otherDay = sdk.getAdSceneIdEcpm();
        RiskControlAppInfo.is_first_day = true;
        double firstDay = sdk.getAdSceneIdEcpm();
        RiskControlAppInfo.ad_scene_id_ecpm = 0;
        // Worked cases: not the first day gives 0.0 despite 2.5, the first day gives 2.5, and the
        // first day with 0 gives -1.0.
        assertEquals(List.of(0.0, 2.5, -1.0), List.of(otherDay, firstDay, sdk.getAdSceneIdEcpm()));
        // RiskControlAppInfo fields are static, so the flag is put back for later tests.
        RiskControlAppInfo.is_first_day = false;

        backend.stop();
        // With the server stopped, both calls below must fail, and the ads failure is expected to
        // arrive before the init failure.
        sdk.adsControl(ads);
        sdk.init(activity, "u1", new HGRiskControlSystemCompleteCallBack() {
            public void HGRiskControlSystemSuccess() { heard.add("switches"); }
            public void HGRiskControlSystemFail() { heard.add("switches failed"); }
        });
        hear(7);
        assertEquals(List.of("ads failed", "switches failed"), heard.subList(5, 7));
    }
}
