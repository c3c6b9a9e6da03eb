/*
 * Checks how pass() reports. With an opened account's user id and token in RiskControlAppInfo, it
 * sends a key-behaviour report whose headers carry that token and user id and whose body has event
 * 5, type passed and what other. With a token the backend does not know, the refusal shows up as
 * an ERROR log under the server tag rather than as an exception.
 */
package com.example.server;

import android.util.Log;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SdkToServerTest extends StartedGame {

    private static final String REPORT = "sdk/v1/key_behavior/key_behaviors/hot_cloud_key_behavior_report";

    @Test
    public void passIsReportedWithThePlayersIdentity() throws Exception {
        // Opening a visitor account yields a user id and token the backend accepts; the test sets
        // them in RiskControlAppInfo and expects the report headers to match them.
        BackendServer.Account player = backend.open("visitor:" + PRODUCT + ":device-1");
        RiskControlAppInfo.user_id = player.userId;
        RiskControlAppInfo.token = player.token;
        HGRiskControlSystemCenter.getInstance().pass(activity);
        ExampleGameRun.waitFor(() -> backend.last(REPORT) != null);

        BackendServer.Call report = backend.last(REPORT);
        assertEquals(player.token, report.headers.get("access-token"));
        assertEquals(player.userId, report.headers.get("userid"));
        JSONObject body = new JSONObject(report.body);
        assertEquals(5, body.getInt("event"));
        assertEquals("passed", body.getString("type"));
        assertEquals("other", body.getJSONObject("hot_cloud_key_behavior_report").getString("what"));
    }

    @Test
    public void refusedReportIsLoggedNotThrown() throws Exception {
        RiskControlAppInfo.token = "stale-token";
        HGRiskControlSystemCenter.getInstance().pass(activity);
        // Polls the captured logs, since the refusal arrives asynchronously; the test passes once
        // the error line has been logged.
        ExampleGameRun.waitFor(() -> ShadowLog.getLogsForTag("server").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("unknown access-token")));
    }
}
