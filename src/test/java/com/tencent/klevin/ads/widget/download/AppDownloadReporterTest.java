/*
 * Drives one APK download through idle, start, pause, resume, completion, a second status query
 * and delete, and checks that an AppDownloadReporter passes each status both to the host's
 * AppDownloadListener and to a web page through a BridgeClient. Calls records the host side as
 * strings, and an anonymous BridgeClient subclass records each page event before passing it on.
 * The reporter is registered before the first query and unregistered at the end. Each step waits
 * until the expected host call has been recorded before the test acts again.
 */
package com.tencent.klevin.ads.widget.download;

import android.webkit.WebView;

import com.tencent.klevin.KlevinConfig;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.bridge.web.core.BridgeClient;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.download.KlevinDownloadManager;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.HashUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import game.ExampleGameRun;
import standin.KlevinAdServer;
import standin.KlevinFileServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadReporterTest {

    /** The host's listener calls, as "name total current". */
    static class Calls implements AppDownloadListener {
        /**
         * A copy-on-write list, so listener calls arriving off the test thread can be appended
         * while waitFor reads the list.
         */
        final List<String> got = new CopyOnWriteArrayList<>();

        /**
         * Matches by prefix, so has("finished") is true for an entry such as "finished 3000000
         * Space Farm".
         */
        boolean has(String name) {
            return got.stream().anyMatch(call -> call.startsWith(name));
        }

        @Override
        public void onDownloadStart(long totalBytes, String fileName, String appName) {
            got.add("start " + totalBytes);
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            got.add("active " + totalBytes + " " + currBytes);
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            got.add("paused " + totalBytes + " " + currBytes);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            got.add("failed " + totalBytes + " " + currBytes);
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Records the app name instead of the current bytes, so the final check can see that
            // the ad's app name reached the host.
            got.add("finished " + totalBytes + " " + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            got.add("installed");
        }

        @Override
        public void onIdle() {
            got.add("idle");
        }
    }

    @Test
    public void downloadStatusReachesTheHostAndThePage() throws Exception {
        KlevinAdServer adServer = KlevinAdServer.start();
        KlevinFileServer files = KlevinFileServer.start();
        // Both servers are stopped in the finally block, even when an assertion fails.
        try {
            // Config loading is pointed at the test ad server before the SDK is initialised.
            ConfigLoader.configHost = adServer.url();
            KlevinManager.init(RuntimeEnvironment.getApplication(), new KlevinConfig.Builder().appId("30008").build());
            // 3,000,000 bytes filled from seed 7, so the content is the same on every run. At
            // 1,000,000 bytes per second the transfer lasts about three seconds, which leaves time
            // to pause partway through.
            byte[] apk = new byte[3_000_000];
            new Random(7).nextBytes(apk);
            Sspservice.Ad ad = new Sspservice.Ad();
            ad.appName = "Space Farm";
            ad.downloadUrl = files.register("farm.apk", apk);
            AdInfo adInfo = new AdInfo("req-7", 11, ad);
            Calls host = new Calls();
            List<String> page = new CopyOnWriteArrayList<>();
            WebView webView = new WebView(RuntimeEnvironment.getApplication());
            // Records each event as "name json" and then calls super, so the real bridge still
            // runs the JavaScript that is checked later.
            AppDownloadReporter reporter = new AppDownloadReporter(adInfo, host, new BridgeClient(webView) {
                @Override
                public void sendEvent(String name, JSONObject data, Callback callback) {
                    page.add(name + " " + data);
                    super.sendEvent(name, data, callback);
                }
            });
            reporter.register();
            KlevinDownloadManager downloads = KlevinDownloadManager.getInstance();

            // Before any download, a status query sends idle to the host and nothing to the page.
            reporter.queryStatus();
            ExampleGameRun.waitFor(() -> host.has("idle"));
            assertTrue(page.isEmpty());

            files.bytesPerSecond = 1_000_000;
            // The download manager's own start call is used rather than the reporter's, so every
            // status below reaches the reporter only through its registration.
            downloads.startApkDownload(ad.downloadUrl, adInfo);
            ExampleGameRun.waitFor(() -> host.has("active"));
            // The task is identified by its URL plus the hash of that URL, which is the file name
            // the APK download is stored under.
            downloads.pauseDownload(ad.downloadUrl, HashUtil.hash(ad.downloadUrl));
            ExampleGameRun.waitFor(() -> host.has("paused"));
            // The limit is set to 0 before the resume, and the test then expects the download to
            // run to finished.
            files.bytesPerSecond = 0;
            downloads.startApkDownload(ad.downloadUrl, adInfo);
            ExampleGameRun.waitFor(() -> host.has("finished"));
            // Index 1, because index 0 holds the idle from the first query. The start call carries
            // a total of 0, while finished carries the full 3,000,000.
            assertEquals("start 0", host.got.get(1));
            assertEquals("finished 3000000 Space Farm", host.got.get(host.got.size() - 1));
            // A resume after a pause tells the page only; progress is throttled.
            assertEquals(1, host.got.stream().filter(call -> call.startsWith("start")).count());
            assertTrue(page.stream().anyMatch(event -> event.contains("\"action\":\"download_resume\"")));
            assertTrue(host.got.stream().filter(call -> call.startsWith("active")).count() < 10);
            // An exact match: the event name, a space, then the JSON body as the bridge override
            // recorded it.
            assertTrue(page.contains("klevin_app_downloads_status {\"action\":\"download_progress\",\"para\":{\"progress\":1}}"));
            // Draining the main looper runs queued work before the shadow is asked for the last
            // evaluated script.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("\"download_complete\""));

            // Querying a completed download repeats the finished call, so two finished entries are
            // awaited.
            reporter.queryStatus();
            ExampleGameRun.waitFor(() -> host.got.stream().filter(call -> call.startsWith("finished")).count() == 2);
            // Deleting the task sends idle to the host last and download_idle to the page last.
            downloads.deleteDownload(ad.downloadUrl, HashUtil.hash(ad.downloadUrl));
            ExampleGameRun.waitFor(() -> host.got.get(host.got.size() - 1).equals("idle"));
            assertTrue(page.get(page.size() - 1).contains("download_idle"));
            assertFalse(host.has("failed"));
            reporter.unregister();
        } finally {
            files.stop();
            adServer.stop();
        }
    }
}
