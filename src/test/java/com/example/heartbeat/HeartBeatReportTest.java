/*
 * Tests that a tourist login starts HeartBeatReport's play-time report. The first PUT to
 * game_times must carry the user id and product id headers and a time of 60. A second login must
 * not add a second report within the wait. The @Before cancels and clears the report's static
 * timer so each test starts with none running.
 */
package com.example.heartbeat;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Timer;

import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatReportTest extends StartedGame {

    /** The report's one timer lives as long as the process; each test starts as a fresh one. */
    @Before
    public void noReportRunning() throws Exception {
        Field timer = HeartBeatReport.class.getDeclaredField("timer");
        timer.setAccessible(true);
        // Cancelling the timer before nulling the field stops one left over from an earlier test
        // from firing into this test's backend.
        if (timer.get(null) != null) {
            ((Timer) timer.get(null)).cancel();
        }
        timer.set(null, null);
    }

    @Test
    public void loginStartsThePlayTimeReport() throws Exception {
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, PRODUCT, "1.0.0", "oaid-1", new Answer());
        ExampleGameRun.waitFor(() -> backend.last("sdk/v1/user/game_times") != null);

        BackendServer.Call beat = backend.last("sdk/v1/user/game_times");
        assertEquals("PUT", beat.method);
        assertEquals(RiskControlAppInfo.user_id, beat.headers.get("userid"));
        assertEquals(PRODUCT, beat.headers.get("productid"));
        assertEquals("60", new JSONObject(beat.body).getString("time"));
    }

    @Test
    public void aSecondLoginKeepsOneReportAMinute() throws Exception {
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, PRODUCT, "1.0.0", "oaid-1", new Answer());
        ExampleGameRun.waitFor(() -> backend.last("sdk/v1/user/game_times") != null);
        Answer second = new Answer();
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, PRODUCT, "1.0.0", "oaid-2", second);
        second.await();
        // The pause gives a duplicate timer time to send a second report if the second login had
        // started one; with a 60-second period, only the first report should have arrived.
        Thread.sleep(500);

        assertEquals(1, backend.calls.stream().filter(call -> call.path.equals("sdk/v1/user/game_times")).count());
    }
}
