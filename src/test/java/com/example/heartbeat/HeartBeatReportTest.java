package com.example.heartbeat;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatReportTest extends StartedGame {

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
}
