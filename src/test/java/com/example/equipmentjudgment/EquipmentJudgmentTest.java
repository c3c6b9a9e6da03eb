package com.example.equipmentjudgment;

import com.example.HGRiskControlSystem.callback.EquipmentControlCallBack;
import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import game.ExampleGameRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EquipmentJudgmentTest extends StartedGame {

    private String check(String queryId) throws InterruptedException {
        // A one-element array lets the anonymous callback store the verdict, because a captured
        // local must be effectively final.
        String[] verdict = new String[1];
        HGRiskControlSystemCenter.getInstance().equipmentJudgment(activity, queryId, false, new EquipmentControlCallBack() {
            @Override
            public void refuseLogin(int status) {
                verdict[0] = "refuse " + status;
            }

            @Override
            public void allowLogin() {
                verdict[0] = "allow";
            }
        });
        // Polls until either callback method has written a verdict, since the answer comes back
        // asynchronously.
        ExampleGameRun.waitFor(() -> verdict[0] != null);
        return verdict[0];
    }

    @Test
    public void cleanDeviceMayLogIn() throws Exception {
        assertEquals("allow", check("q-clean"));
        assertEquals("q-clean", backend.last("sdk/v1/user/cheats/check").params().get("query_id"));
        assertTrue(ThinkingAnalyticsSDK.TRACKED_EVENTS.stream().anyMatch(event -> event.name.equals("use_digitalunion")));
    }

    @Test
    public void flaggedDeviceOrNoServerIsRefused() throws Exception {
        backend.flaggedDevices.add("q-flagged");
        assertEquals("refuse 0", check("q-flagged"));
        // With the server stopped, the next check cannot connect, and the test expects that to map
        // to refuseLogin(1).
        backend.stop();
        assertEquals("refuse 1", check("q-clean"));
    }
}
