package game;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.StandInCore;
import com.anythink.publish.core.loader.PublishConfig;
import com.example.bean.RiskControlAppInfo;
import com.example.notification.utils.MResource;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.klevin.ad.loader.BaseAdLoader;
import com.tencent.klevin.config.ConfigLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.KlevinAdServer;
import standin.StrategyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric against the stand-in servers and prints what it shows
 * and where it goes: `bash scripts/test.sh -Dtest=ExampleGameRun`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start();
        RiskControlAppInfo.online_url = backend.url();
        backend.register(ExampleLauncher.PRODUCT_ID).privacyAgreementStatus = 2;
        // init3rdSdk: the game's manifest, and the publish layer's and Bugly's servers on 127.0.0.1.
        GameManifest.supply(RuntimeEnvironment.getApplication());
        StrategyServer strategies = StrategyServer.start();
        PublishConfig.configUrl = strategies.url();
        // The game's rewarded video: its placement, whose ad source the backend knows the eCPM of.
        strategies.register(GameManifest.TOPON_APP_ID).placement("example_rewarded", 1, "example_core_rewarded", true, false);
        backend.adSourceEcpms.put(StandInCore.adsourceIdOf("example_core_rewarded"), "52.5");
        CrashReport.setServerUrl(backend.url() + "bugly");
        // Bugly, started for real, ends the process on any uncaught exception (as on a device):
        // the run puts back the JVM's handler when it ends, for the tests run after it.
        Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();
        KlevinAdServer klevin = KlevinAdServer.start();
        BaseAdLoader.sspHost = klevin.url();
        ConfigLoader.configHost = klevin.url();
        klevin.apps.put(ExampleGameActivity.KLEVIN_APP_ID, new JSONObject());
        klevin.positions.put(ExampleGameActivity.KLEVIN_INTERSTITIAL_POS_ID, 201L);
        try {
            Activity launcher = Robolectric.buildActivity(ExampleLauncher.class).setup().get();
            waitFor(() -> launcher.findViewById(id(launcher, "notification_agree")) != null);
            TextView content = launcher.findViewById(id(launcher, "notification_content"));
            System.out.println("[gate] shows notification_view: " + content.getText());
            click(launcher, "notification_agree");
            System.out.println("[gate] agree without ticking -> toast: " + ShadowToast.getTextOfLatestToast());
            click(launcher, "notification_chooes");
            click(launcher, "notification_agree");
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("[gate] tick, agree -> starts " + next.getComponent().getClassName());
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class, next).setup().get();
            waitFor(() -> game.loginResult != null);
            waitFor(() -> game.interstitialResult != null);
            waitWithClock(() -> game.rewardedVideo.contains("onAdDismiss") || game.rewardedVideo.contains("onAdLoadFail"));
        } finally {
            backend.stop();
            klevin.stop();
            strategies.stop();
            Thread.setDefaultUncaughtExceptionHandler(uncaught);
        }
    }

    static int id(Activity activity, String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    static void click(Activity activity, String name) {
        View view = activity.findViewById(id(activity, name));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (requests answer on background threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** As waitFor, with the main looper's clock running: delayed work (an ad's load and play) comes due. */
    public static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
