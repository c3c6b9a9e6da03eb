/*
 * Logs a visitor in through HGRiskControlSystemCenter.touristLogin against the test backend. It
 * checks that the returned account fills the static RiskControlAppInfo fields and that attribution
 * is fetched later. Failures come back as a status: one for a flagged device and another for an
 * unreachable backend.
 */
package com.example.tourist;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TouristCenterTest extends StartedGame {

    /**
     * Starts the login and blocks in answer.await() until success or failure is set, then returns
     * the Answer with that outcome.
     */
    private Answer login() throws InterruptedException {
        Answer answer = new Answer();
        HGRiskControlSystemCenter.getInstance().touristLogin(activity, PRODUCT, "1.0.0", "oaid-1", answer);
        return answer.await();
    }

    @Test
    public void touristIsLoggedInAndKept() throws Exception {
        // Attribution data is keyed by QUERY_ID. Its ad_account is expected to reach
        // RiskControlAppInfo after login, which is why that check waits.
        backend.attributions.put(QUERY_ID, Map.of("ad_account", "acct-7"));
        Answer answer = login();

        // The backend keeps the account under "visitor:", the product and the device id, joined by
        // colons.
        BackendServer.Account account = backend.open("visitor:" + PRODUCT + ":" + RiskControlAppInfo.deviceId);
        JSONObject data = answer.success.getJSONObject("data");
        assertEquals(account.userId, data.getString("user_id"));
        assertEquals(account.userId, RiskControlAppInfo.user_id);
        assertEquals(account.token, RiskControlAppInfo.token);
        assertEquals(data.getString("create_time"), RiskControlAppInfo.register_time);
        assertTrue(RiskControlAppInfo.is_first_day);
        ExampleGameRun.waitFor(() -> "acct-7".equals(RiskControlAppInfo.ad_account));
        // The attribution request's oaid query parameter must equal QUERY_ID, not the "oaid-1"
        // passed to touristLogin.
        assertEquals(QUERY_ID, backend.last("sdk/v1/user/reyun_attributes").query.get("oaid"));
    }

    @Test
    public void refusedDeviceOrNoServerFails() throws Exception {
        backend.flaggedDevices.add(QUERY_ID);
        // A flagged device gives status 410000. Once the backend is stopped, the same login gives
        // 410001.
        assertEquals(410000, login().failure.getInt("status"));
        backend.stop();
        assertEquals(410001, login().failure.getInt("status"));
    }
}
