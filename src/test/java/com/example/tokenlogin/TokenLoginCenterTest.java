/*
 * Checks tokenLogin. A token from an account the backend opened logs the player in, returning its
 * user id and filling RiskControlAppInfo. A token the backend never issued fails with its invalid
 * access_token message.
 */
package com.example.tokenlogin;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TokenLoginCenterTest extends StartedGame {

    /**
     * Each call uses a fresh Answer and blocks until a login callback fires, so on return either
     * success or failure is set.
     */
    private Answer login(String token) throws InterruptedException {
        Answer answer = new Answer();
        HGRiskControlSystemCenter.getInstance().tokenLogin(activity, token, PRODUCT, "1.0.0", "oaid-1", answer);
        return answer.await();
    }

    @Test
    public void knownTokenLogsThePlayerIn() throws Exception {
        BackendServer.Account account = backend.open("visitor:" + PRODUCT + ":earlier-device");
        Answer answer = login(account.token);

        assertEquals(account.userId, answer.success.getJSONObject("data").getString("user_id"));
        assertEquals(account.userId, RiskControlAppInfo.user_id);
        // Epoch seconds of the creation time, less 8 hours.
        assertEquals(String.valueOf(account.created.getEpochSecond() - 8 * 3600), RiskControlAppInfo.register_time);
    }

    @Test
    public void rejectedTokenFails() throws Exception {
        Answer answer = login("not-a-token");
        assertNull(answer.success);
        assertEquals("invalid access_token", answer.failure.getString("message"));
    }
}
