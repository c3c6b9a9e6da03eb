/*
 * Opens each player screen through HGRiskControlSystemCenter and works it as a player would. init
 * sends the uid and waits for success so the switches the backend holds are read; a screen method
 * then starts an activity from the game's activity, which opened catches from the started intents
 * and builds with that intent. Tests type and click on views found by resource name, wait for the
 * toast or callback each step gives, and then check what the backend recorded. The activity, the
 * backend and PRODUCT come from StartedGame.
 */
package com.example;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.HGRiskControlSystem.callback.HGRiskControlSystemCompleteCallBack;
import com.example.aboutus.callback.AboutUsCompleteCallBack;
import com.example.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.example.bean.RiskControlAppInfo;
import com.example.bindphone.callback.BindPhoneCompleteCallBack;
import com.example.cancleaccount.callback.CancleAccountCompleteCallBack;
import com.example.help.callback.HelpCompleteCallBack;
import com.example.notification.utils.MResource;
import com.example.realnameauthentication.bean.AuthenticationSetting;
import com.example.realnameauthentication.callback.AuthenticationCompleteCallBack;
import com.example.wxwithdrawal.callback.VchatWithdrawalCallBack;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import game.ExampleGameRun;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's screens, each opened from its HGRiskControlSystemCenter call after init. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest extends StartedGame {

    /**
     * A singleton, so state from init and earlier screens carries between calls and between tests.
     */
    private final HGRiskControlSystemCenter sdk = HGRiskControlSystemCenter.getInstance();
    /**
     * Names of the callbacks heard, appended from callbacks while waits read it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    /**
     * Points the withdrawal URL and the date source at the local backend before each test, which
     * also undoes the unreachable date source set by the authentication test.
     */
    @Before
    public void pointAtStandIns() {
        RiskControlAppInfo.withdrawa_online_url = backend.url();
        AuthenticationSetting.net_time_url = backend.url() + "time";
    }

    /** init(activity, uid, cb) reads the switches, as a game calls it before the screens. */
    private void init() throws Exception {
        // Cleared first so waitHeard("init") waits for this init and not an earlier one.
        heard.clear();
        sdk.init(activity, "u1", new HGRiskControlSystemCompleteCallBack() {
            public void HGRiskControlSystemSuccess() { heard.add("init"); }
            public void HGRiskControlSystemFail() { heard.add("init failed"); }
        });
        waitHeard("init");
    }

    private void waitHeard(String what) throws Exception {
        ExampleGameRun.waitFor(() -> heard.contains(what));
    }

    /** The screen the SDK started from the game's activity, created as Android would. */
    private <T extends Activity> T opened(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // Polls because the screen may be started later on the looper; getNextStartedActivity
        // takes the intent off the queue, so each call finds the next screen.
        ExampleGameRun.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Built from the caught intent so the screen gets the extras the SDK put in it.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static <V extends View> V view(Activity screen, String name) {
        // Ids are looked up by name through MResource.getIdByName.
        return screen.findViewById(MResource.getIdByName(screen, "id", name));
    }

    private static void type(Activity screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    private static String text(Activity screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    private static void clickForToast(Activity screen, String name, String toast) throws Exception {
        // Reset so that an earlier toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        view(screen, name).performClick();
        ExampleGameRun.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private AuthenticationCompleteCallBack authenticationHeard() {
        return new AuthenticationCompleteCallBack() {
            public void AuthenticationCancle() { heard.add("cancel"); }
            public void AuthenticationSuccess(int code) { heard.add("success " + code); }
            public void AuthenticationClose() { heard.add("close"); }
            public void AuthenticationFail() { heard.add("fail"); }
        };
    }

    /**
     * Real-name authentication: off by default it closes without a screen; switched on it checks
     * name, id number and agreement in that order, sends the data to the backend, returns 1 for an
     * adult and 0 for a minor, and fails when the date source is unreachable.
     */
    @Test
    public void authenticationRegistersAndJudgesAgeByTheDateSource() throws Exception {
        init();
        sdk.authentication(activity, false, false, new JSONObject(), authenticationHeard());
        // Read without a wait: with the switch off, close is reported inside the authentication
        // call and no screen is started.
        assertEquals(List.of("init", "close"), heard);

        backend.switches.put("open_real_name_authentication_status", "2");
        // Switches are read at init, so the changed switch needs a new init.
        init();
        BackendServer.Account account = backend.open("visitor:" + PRODUCT + ":adult");
        RiskControlAppInfo.user_id = account.userId;
        sdk.authentication(activity, false, true, new JSONObject().put("uid", account.userId), authenticationHeard());
        Activity screen = opened(com.example.realnameauthentication.view.AuthenticationView.class);
        // Each click is refused with a toast for the first missing item, and the test fills that
        // item before the next click.
        clickForToast(screen, "authentication_submit", "姓名不能为空!");
        type(screen, "real_name", "张三");
        clickForToast(screen, "authentication_submit", "身份证号码不能为空!");
        type(screen, "id_card", "11010119900101123");
        clickForToast(screen, "authentication_submit", "请勾选同意认证服务!");
        view(screen, "authentication_agree").performClick();
        // A 17-digit id number passes the screen's own checks but the backend refuses it with this
        // message, and the callback reports fail.
        clickForToast(screen, "authentication_submit", "invalid name or id card");
        waitHeard("fail");

        type(screen, "id_card", "110101199001011234");
        view(screen, "authentication_submit").performClick();
        waitHeard("success 1");
        // On success the screen finishes itself.
        assertTrue(screen.isFinishing());
        assertEquals(account.userId, backend.last("product_management/real_name_authentication_registers").params().get("uid"));
        // getUserAttribute fetches the stored attributes, which now include the real name just
        // registered.
        sdk.getUserAttribute(activity, () -> heard.add("attributes"));
        waitHeard("attributes");
        assertEquals("张三", RiskControlAppInfo.real_name);

        sdk.authentication(activity, false, false, "{}", authenticationHeard());
        Activity minor = opened(com.example.realnameauthentication.view.AuthenticationView.class);
        type(minor, "real_name", "李四");
        // The birth date in the id number is exactly ten years before today, so the result is 0
        // rather than the adult's 1.
        type(minor, "id_card", "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "0012");
        view(minor, "authentication_agree").performClick();
        view(minor, "authentication_submit").performClick();
        waitHeard("success 0");

        // Nothing listens on port 1, so the age can't be judged and the same adult id number now
        // fails.
        AuthenticationSetting.net_time_url = "http://127.0.0.1:1/time"; // the date source can't be reached
        // Cleared so the wait below cannot be met by the earlier fail.
        heard.clear();
        sdk.authentication(activity, false, false, "{}", authenticationHeard());
        Activity unjudged = opened(com.example.realnameauthentication.view.AuthenticationView.class);
        type(unjudged, "real_name", "王五");
        type(unjudged, "id_card", "110101199001011234");
        view(unjudged, "authentication_agree").performClick();
        view(unjudged, "authentication_submit").performClick();
        waitHeard("fail");
    }

    /**
     * Anti-addiction with its switch on shows when the player may next play, and confirming
     * reports success and then forced offline.
     */
    @Test
    public void antiAddictionShowsTheNextPlayDayAndForcesOffline() throws Exception {
        backend.switches.put("anti_addiction_status", "2");
        backend.clock = Clock.fixed(Instant.parse("2025-01-15T04:00:00Z"), ZoneOffset.UTC); // a Wednesday
        init();
        sdk.antiAddiction(activity, false, true, new AntiAddictionCompleteCallBack() {
            public void AntiAddictionInitFail() { heard.add("fail"); }
            public void AntiAddictionInitSuccess() { heard.add("success"); }
            public void AntiAddictionForcedOffline() { heard.add("offline"); }
        });
        Activity screen = opened(com.example.antiaddiction.view.AntiAddictionView.class);
        // The five fields joined give the next allowed play time, two days after the backend's
        // fixed clock, at 20:00, with the month not zero-padded.
        assertEquals("2025-1-17 20:00", text(screen, "year") + "-" + text(screen, "month") + "-" + text(screen, "day")
                + " " + text(screen, "hour") + ":" + text(screen, "minute"));
        view(screen, "confirm").performClick();
        // Read without a wait, so both callbacks came by the end of the confirm click.
        assertEquals(List.of("init", "success", "offline"), heard);
    }

    /**
     * Phone binding asks for a phone number before sending a code, checks the code with the
     * backend, and stores the number as the player's phone_number on success.
     */
    @Test
    public void bindPhoneVerifiesTheCodeSentToThePhone() throws Exception {
        backend.switches.put("mobile_phone_bind_status", "2");
        init();
        sdk.bindPhone(activity, false, false, "u1", new BindPhoneCompleteCallBack() {
            public void BindPhoneSuccess() { heard.add("success"); }
            public void BindPhoneFail() { heard.add("fail"); }
        });
        Activity screen = opened(com.example.bindphone.view.BindPhoneView.class);
        clickForToast(screen, "bindphone_getcode", "手机号不能为空!");
        type(screen, "phone", "13800000000");
        view(screen, "bindphone_getcode").performClick();
        // The code button turns disabled once its countdown starts; the test then reads the code
        // the backend stored for that number.
        ExampleGameRun.waitFor(() -> !view(screen, "bindphone_getcode").isEnabled());
        String code = backend.codes.get("13800000000");
        clickForToast(screen, "bindphone_confirm", "验证码不能为空!");

        // A code with one digit added is refused by the backend, whose message is shown and
        // reported as fail.
        type(screen, "code", code + "1");
        clickForToast(screen, "bindphone_confirm", "wrong verification code");
        waitHeard("fail");
        type(screen, "code", code);
        view(screen, "bindphone_confirm").performClick();
        waitHeard("success");
        assertTrue(screen.isFinishing());
        assertEquals("13800000000", backend.attributes.get("u1").get("phone_number"));

        // The countdown thread outlives its screen: stop it and take its last tick here, so that no
        // tick reaches the main looper of a later test.
        java.lang.reflect.Field exit = com.example.bindphone.view.BindPhoneView.class.getDeclaredField("exit");
        exit.setAccessible(true);
        exit.set(screen, true);
        // 1100 ms leaves the thread time to post its last tick, which idle then runs while this
        // test still owns the looper.
        Thread.sleep(1100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * With the third argument true the screen still opens and answers the empty-phone check.
     */
    @Test
    public void bindPhoneOpensInLandscape() throws Exception {
        backend.switches.put("mobile_phone_bind_status", "2");
        init();
        sdk.bindPhone(activity, false, true, "u1", new BindPhoneCompleteCallBack() {
            public void BindPhoneSuccess() { heard.add("success"); }
            public void BindPhoneFail() { heard.add("fail"); }
        });
        clickForToast(opened(com.example.bindphone.view.BindPhoneView.class), "bindphone_getcode", "手机号不能为空!");
    }

    /**
     * Help feedback is refused while the text is too short or the phone number is missing, then
     * posted with both as query parameters.
     */
    @Test
    public void helpPostsTheFeedback() throws Exception {
        init();
        sdk.help(activity, false, true, "u1", new HelpCompleteCallBack() {
            public void HelpSuccess() { heard.add("success"); }
            public void HelpFail() { heard.add("fail"); }
        });
        Activity screen = opened(com.example.help.view.HelpView.class);
        // "too short" has 9 characters and is refused with the length toast.
        type(screen, "help_content", "too short");
        clickForToast(screen, "help_submit", "请输入不少于10个字的内容");
        type(screen, "help_content", "The game freezes on level three.");
        clickForToast(screen, "help_submit", "请输入正确的手机号");
        type(screen, "help_phone", "13800000000");
        view(screen, "help_submit").performClick();
        waitHeard("success");
        BackendServer.Call feedback = backend.last("api/v1/cancellation_validate_codes/user_feedback");
        assertEquals("The game freezes on level three.", feedback.query.get("feedback_content"));
        assertEquals("13800000000", feedback.query.get("tel"));
    }

    /**
     * About-us fails with no screen for a product the backend doesn't know; for PRODUCT it shows
     * the app label, version and a link to the backend's user agreement.
     */
    @Test
    public void aboutUsShowsTheAppAndTheServersAgreements() throws Exception {
        init();
        AboutUsCompleteCallBack callBack = new AboutUsCompleteCallBack() {
            public void AboutUsFail() { heard.add("fail"); }
            public void AboutUsSuccess() { heard.add("success"); }
        };
        sdk.aboutUs(activity, false, false, "unknown-product", callBack);
        waitHeard("fail");
        // Null because a failed call started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        sdk.aboutUs(activity, false, true, PRODUCT, callBack);
        Activity screen = opened(com.example.aboutus.view.AboutUsView.class);
        waitHeard("success");
        // The title and name come from the app's label, not from the backend.
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        assertEquals("关于" + label, text(screen, "about_us_title"));
        assertEquals(label, text(screen, "about_us_name"));
        assertTrue(text(screen, "about_us_version").startsWith("Version "));
        view(screen, "about_us_user_agreement").performClick();
        // The agreement opens as a view intent whose data is the backend's URL for this product.
        assertEquals(backend.url() + "agreements/" + PRODUCT + "/user",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /**
     * Cancelling the account: the cancel button closes the screen without a delete request;
     * confirm deletes the account; confirming again fails because the account is gone.
     */
    @Test
    public void cancelAccountDeletesTheAccountOnConfirm() throws Exception {
        BackendServer.Account account = backend.open("visitor:" + PRODUCT + ":device-1");
        init();
        CancleAccountCompleteCallBack callBack = new CancleAccountCompleteCallBack() {
            public void CancleAccountSuccess() { heard.add("success"); }
            public void CancleAccountFail() { heard.add("fail"); }
        };
        sdk.cancleAccount(activity, false, false, account.userId, account.token, callBack);
        Activity kept = opened(com.example.cancleaccount.view.CancleAccountView.class);
        view(kept, "cancle_account_cancle").performClick();
        assertTrue(kept.isFinishing());
        // Null because no delete request reached the backend.
        assertNull(backend.last("user_management/wechat_users/delete"));

        sdk.cancleAccount(activity, false, true, account.userId, account.token, callBack);
        Activity screen = opened(com.example.cancleaccount.view.CancleAccountView.class);
        view(screen, "cancle_account_confirm").performClick();
        waitHeard("success");
        assertTrue(screen.isFinishing());
        assertFalse(backend.accounts.containsValue(account));

        // The account was deleted by the first confirm, so the same click now reports fail.
        view(screen, "cancle_account_confirm").performClick();
        waitHeard("fail");
    }

    /**
     * A withdrawal posts the amount for the logged-in user, stores the tenant from the answer,
     * then refreshes the totals and sends a key-behaviour report; an amount of 0 fails.
     */
    @Test
    public void withdrawalIsPostedAndRefreshesTheTotals() throws Exception {
        BackendServer.Account account = backend.open("visitor:" + PRODUCT + ":device-1");
        // Set directly since this test runs no init; the withdrawal reads the user id and token
        // from these fields.
        RiskControlAppInfo.user_id = account.userId;
        RiskControlAppInfo.token = account.token;
        JSONObject[] answer = new JSONObject[1];
        VchatWithdrawalCallBack callBack = new VchatWithdrawalCallBack() {
            public void onSuccess(JSONObject body) { answer[0] = body; heard.add("success"); }
            public void onFail() { heard.add("fail"); }
        };
        sdk.vchatWithdrawal(activity, new JSONObject().put("amount", "0.3"), callBack);
        waitHeard("success");
        String tenant = answer[0].getJSONObject("data").getString("wx_commercial_tenant");
        assertEquals(tenant, RiskControlAppInfo.wx_commercial_tenant);
        // Waited for because the totals are refreshed after the success callback.
        ExampleGameRun.waitFor(() -> "1".equals(RiskControlAppInfo.withdraw_total));
        assertEquals("0.3", RiskControlAppInfo.amount_total);
        assertEquals(account.userId, backend.last("api/v1/wechat_user/receive").headers.get("userid"));
        ExampleGameRun.waitFor(() -> backend.last("sdk/v1/key_behavior/key_behaviors/hot_cloud_key_behavior_report") != null);

        // The String overload takes the same parameters as JSON text.
        sdk.vchatWithdrawal(activity, "{\"amount\":\"0\"}", callBack);
        waitHeard("fail");
    }
}
