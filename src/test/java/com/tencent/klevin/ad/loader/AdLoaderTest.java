/*
 * Tests the ad loaders end to end against a local KlevinAdServer set up fresh for each test.
 * Interstitial, native and native-express loads are covered: where the result is delivered, the
 * material and template fetches, the no-ad and timeout errors, and which native class each
 * template yields. Recorder captures each callback, and the ssp report log is searched by logged.
 * Each test needs startSdk to have run first, because it sets the hosts, server data and cloud
 * config that the loaders read.
 */
package com.tencent.klevin.ad.loader;

import android.os.Looper;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.ad.common.InterstitialAdImpl;
import com.tencent.klevin.ad.nativ.Template201NativeAd;
import com.tencent.klevin.ad.nativ.Template202NativeAd;
import com.tencent.klevin.ad.template.WebTemplateManager;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.ad.NativeExpressAd;
import com.tencent.klevin.ads.ad.NativeExpressAdRequest;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.ads.nativ.express.NativeExpressAdImpl;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.listener.AdLoadListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import game.ExampleGameRun;
import standin.KlevinAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /** Records what a load hands over: the ad(s), if on the main thread, or the error code. */
    static class Recorder<T> implements AdLoadListener<T> {
        /**
         * The list is thread-safe because callbacks may arrive on the main thread or on a worker
         * while the test thread polls it.
         */
        final List<Object> results = new CopyOnWriteArrayList<>();

        @Override
        public void onAdLoaded(T ad) {
            // An ad delivered off the main thread is replaced by a marker string, so any
            // instanceof check on it fails.
            results.add(Looper.myLooper() == Looper.getMainLooper() ? ad : "off the main thread");
        }

        @Override
        public void onAdLoadError(int code, String message) {
            results.add(code);
        }
    }

    /**
     * Each subclass fixes T for one format's listener interface, so a Recorder can serve as that
     * format's listener.
     */
    static class InterstitialRecorder extends Recorder<InterstitialAd> implements InterstitialAd.InterstitialAdLoadListener {
    }

    static class NativeRecorder extends Recorder<List<NativeAd>> implements NativeAd.NativeAdLoadListener {
    }

    static class ExpressRecorder extends Recorder<List<NativeExpressAd>> implements NativeExpressAd.NativeExpressAdLoadListener {
    }

    private KlevinAdServer server;

    @Before
    public void startSdk() throws Exception {
        // A new server per test means data such as noPositions or adDelayMs cannot leak into the
        // next test.
        server = KlevinAdServer.start();
        BaseAdLoader.sspHost = server.url();
        ConfigLoader.configHost = server.url();
        // The app config enables interstitial web templates. Positions 11 and 12 map to templates
        // 201 and 202.
        server.apps.put("30008", new JSONObject().put("interstitial_web_enable", 1));
        server.templates.put(201L, "<html>t201</html>");
        server.templates.put(202L, "<html>t202</html>");
        server.positions.put(11L, 201L);
        server.positions.put(12L, 202L);
        // The custom controller fixes the oaid that requests carry.
        KlevinManager.init(RuntimeEnvironment.getApplication(), new KlevinConfig.Builder().appId("30008")
                .customController(new KlevinConfig.CustomController() {
                    @Override
                    public String getOaid() {
                        return "oaid-of-the-test-device";
                    }
                }).build());
        // The wait ensures the cloud config has loaded before any test starts a load.
        ExampleGameRun.waitFor(() -> AdConfigStore.getInstance().isInterstitialWebEnabled());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * True when any log under the ssp report tag contains every given part, in any order.
     */
    private static boolean logged(String... parts) {
        return ShadowLog.getLogsForTag("KLEVINSDK_sspReport").stream()
                .anyMatch(log -> java.util.Arrays.stream(parts).allMatch(log.msg::contains));
    }

    @Test
    public void interstitialComesOnTheMainThreadWithItsMaterialAndTemplate() throws Exception {
        InterstitialRecorder listener = new InterstitialRecorder();
        InterstitialAdLoader loader = new InterstitialAdLoader(new InterstitialAdRequest(11), listener);
        // The 5000 ms wait time is the value the success report is expected to give as cost.
        loader.setWaitTime(5000);
        AdLoaderManager.getInstance().startLoad(loader);
        ExampleGameRun.waitFor(() -> !listener.results.isEmpty());
        // Being an InterstitialAdImpl, not the marker string, also proves the ad arrived on the
        // main thread.
        assertTrue(listener.results.get(0) instanceof InterstitialAdImpl);
        // The loader fetched the ad's material from the server.
        assertTrue(server.calls.contains("material/11.png"));
        // Template 201 is fetched and cached by its URL asynchronously, so the test waits for it.
        ExampleGameRun.waitFor(() -> "<html>t201</html>".equals(WebTemplateManager.getInstance().getCachedTemplate(server.templateUrl(201))));
        // The success report carries the load's wait time.
        assertTrue(logged("\"event\":\"ssp_success\"", "\"cost\":5000"));
    }

    @Test
    public void interstitialWithoutAnAdOrPastItsWaitTimeEndsInAnError() throws Exception {
        InterstitialRecorder noAd = new InterstitialRecorder();
        // Position 99 has no entry on the server, so the load ends in the no-ad error.
        AdLoaderManager.getInstance().startLoad(new InterstitialAdLoader(new InterstitialAdRequest(99), noAd));
        ExampleGameRun.waitFor(() -> !noAd.results.isEmpty());
        assertEquals(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, noAd.results.get(0));
        // A success that carries no positions is no ad too.
        server.noPositions = true;
        InterstitialRecorder noPositions = new InterstitialRecorder();
        AdLoaderManager.getInstance().startLoad(new InterstitialAdLoader(new InterstitialAdRequest(11), noPositions));
        ExampleGameRun.waitFor(() -> !noPositions.results.isEmpty());
        assertEquals(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, noPositions.results.get(0));
        // noPositions is reset so the timeout case below gets a normal answer.
        server.noPositions = false;

        // The answer is held for 1000 ms while the loader waits only 100 ms, so the timeout wins.
        server.adDelayMs = 1000;
        InterstitialRecorder late = new InterstitialRecorder();
        InterstitialAdLoader loader = new InterstitialAdLoader(new InterstitialAdRequest(11), late);
        loader.setWaitTime(100);
        AdLoaderManager.getInstance().startLoad(loader);
        // Advancing the main looper by 100 ms lets the wait timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ExampleGameRun.waitFor(() -> !late.results.isEmpty());
        assertEquals(AdErrorCode.AD_REQUEST_TIMEOUT.code, late.results.get(0));
        // Once the late answer has come and gone, nothing more reaches the listener.
        Thread.sleep(server.adDelayMs + 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Exactly one result, the timeout, may ever reach the listener.
        assertEquals(1, late.results.size());
    }

    @Test
    public void nativeAdsAreMadeByTheirTemplate() throws Exception {
        NativeRecorder listener = new NativeRecorder();
        NativeAdLoader loader = new NativeAdLoader(new NativeAdRequest(11, 1), listener);
        // The same loader is loaded twice. The second list, for position 11, holds one
        // Template201NativeAd.
        loader.load();
        ExampleGameRun.waitFor(() -> listener.results.size() == 1);
        loader.load();
        ExampleGameRun.waitFor(() -> listener.results.size() == 2);
        List<?> second = (List<?>) listener.results.get(1);
        assertEquals(1, second.size());
        assertTrue(second.get(0) instanceof Template201NativeAd);

        NativeRecorder other = new NativeRecorder();
        // Position 12 maps to template 202, which yields a Template202NativeAd.
        new NativeAdLoader(new NativeAdRequest(12, 1), other).load();
        ExampleGameRun.waitFor(() -> !other.results.isEmpty());
        assertTrue(((List<?>) other.results.get(0)).get(0) instanceof Template202NativeAd);

        // Ads of no native template make no native ad: the load ends in the no-ad error.
        server.positions.put(13L, 203L);
        NativeRecorder none = new NativeRecorder();
        new NativeAdLoader(new NativeAdRequest(13, 1), none).load();
        ExampleGameRun.waitFor(() -> !none.results.isEmpty());
        assertEquals(AdErrorCode.AD_REQUEST_NOADRESPONSE.code, none.results.get(0));
    }

    @Test
    public void nativeExpressAdsGetTheirTemplates() throws Exception {
        ExpressRecorder listener = new ExpressRecorder();
        new NativeExpressAdLoader(new NativeExpressAdRequest(12, 1), listener).load();
        ExampleGameRun.waitFor(() -> !listener.results.isEmpty());
        List<?> ads = (List<?>) listener.results.get(0);
        assertEquals(1, ads.size());
        AdInfo adInfo = ((NativeExpressAdImpl) ads.get(0)).getAdInfo();
        // The template URL is set on AdInfo with the ad. The template body is fetched afterwards,
        // so it is awaited.
        assertEquals(server.templateUrl(202), adInfo.getWebTemplateUrl());
        ExampleGameRun.waitFor(() -> "<html>t202</html>".equals(adInfo.getWebTemplate()));
    }
}
