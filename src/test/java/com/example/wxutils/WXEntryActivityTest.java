/*
 * Logs in through HGRiskControlSystemCenter.vchatLogin with the OpenSDK response supplied by hand.
 * The login helper waits for the device check, then feeds a SendAuth.Resp to the game's
 * WXEntryActivity. Outcomes are a backend account on success, or a status on cancellation or on a
 * flagged device.
 */
package com.example.wxutils;

import com.example.HGRiskControlSystemCenter;
import com.example.StartedGame;
import com.example.bean.RiskControlAppInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import game.ExampleGameRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends StartedGame {

    /**
     * Counts the use_digitalunion events tracked so far. A rise in the count after vchatLogin
     * shows the device check ran.
     */
    private static long deviceChecks() {
        return ThinkingAnalyticsSDK.TRACKED_EVENTS.stream().filter(event -> event.name.equals("use_digitalunion")).count();
    }

    /** Logs in with WeChat; once the device check let the OpenSDK request go, WeChat answers with resp. */
    private Answer login(int errCode, String code) throws InterruptedException {
        Answer answer = new Answer();
        // A baseline taken before login, so only a check made by this login counts.
        long checks = deviceChecks();
        HGRiskControlSystemCenter.getInstance().vchatLogin(activity, "wx-app", PRODUCT, "1.0.0", "oaid-1", answer);
        // Stops waiting at the new device check or at an early failure, whichever comes first.
        ExampleGameRun.waitFor(() -> deviceChecks() > checks || answer.failure != null);
        // If login has already failed, no response is delivered and the failure is returned as is.
        if (answer.failure == null) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            resp.code = code;
            // Builds the entry activity and calls onResp directly, the way the OpenSDK would
            // deliver the sign-in result.
            Robolectric.buildActivity(game.wxapi.WXEntryActivity.class).setup().get().onResp(resp);
        }
        return answer.await();
    }

    @Test
    public void signedInPlayerIsLoggedIn() throws Exception {
        Answer answer = login(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // The backend keys the account by "wechat:", the product and the sign-in code, joined by
        // colons.
        String userId = backend.open("wechat:" + PRODUCT + ":wx-code-1").userId;
        assertEquals(userId, answer.success.getJSONObject("data").getString("user_id"));
        assertEquals(userId, RiskControlAppInfo.user_id);
        assertTrue(RiskControlAppInfo.is_first_day);
    }

    @Test
    public void cancelledSignInOrRefusedDeviceFails() throws Exception {
        // A cancelled sign-in fails with the OpenSDK error code itself as its status.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, login(BaseResp.ErrCode.ERR_USER_CANCEL, null).failure.getInt("status"));
        backend.flaggedDevices.add(QUERY_ID);
        // A flagged device fails with status 410000 even though the response carries ERR_OK.
        assertEquals(410000, login(BaseResp.ErrCode.ERR_OK, "wx-code-2").failure.getInt("status"));
    }
}
