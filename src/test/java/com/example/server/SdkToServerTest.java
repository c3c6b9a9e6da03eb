package com.example.server;

import android.util.Log;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;
import com.example.server.utils.DeviceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkToServerTest extends StartedGame {

    private static final String REPORT = "sdk/v1/key_behavior/key_behaviors/hot_cloud_key_behavior_report";

    @Test
    public void passIsReportedWithThePlayersIdentity() throws Exception {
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
    public void validateV6GivesTheAddressFoundOnItsFirstCall() throws Exception {
        Field found = DeviceUtil.class.getDeclaredField("hostIp6");
        found.setAccessible(true);
        found.set(null, null);
        String v6 = DeviceUtil.getLocalIpV6();
        // Needs a host whose first IPv6 address is one validateV6 keeps, such as fd00::2%eth0.
        assumeTrue(v6 != null && v6.contains("%") && !v6.startsWith("fe") && !v6.startsWith("fc"));
        assertEquals(v6.split("%")[0], DeviceUtil.validateV6());
    }

    @Test
    public void refusedReportIsLoggedNotThrown() throws Exception {
        RiskControlAppInfo.token = "stale-token";
        HGRiskControlSystemCenter.getInstance().pass(activity);
        ExampleGameRun.waitFor(() -> ShadowLog.getLogsForTag("server").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("unknown access-token")));
    }
}
