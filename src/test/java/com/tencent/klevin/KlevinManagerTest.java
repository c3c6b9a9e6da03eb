/*
 * Checks how KlevinManager.init brings the SDK up against a local KlevinAdServer. A load started
 * while the SDK is uninitialized fails without any request. init then writes the asset config to
 * storage at once and loads the cloud config afterwards, which enables the webview pool and the
 * template URLs. The test ends by parsing an empty config.
 */
package com.tencent.klevin;

import com.tencent.klevin.ad.common.AdErrorCode;
import com.tencent.klevin.ad.loader.AdLoaderManager;
import com.tencent.klevin.ad.loader.BaseAdLoader;
import com.tencent.klevin.ad.loader.InterstitialAdLoader;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.config.ConfigLoader;
import com.tencent.klevin.utils.FileHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import game.ExampleGameRun;
import standin.KlevinAdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KlevinManagerTest {

    @Test
    public void initLoadsTheAssetConfigThenTheCloudOne() throws Exception {
        KlevinAdServer server = KlevinAdServer.start();
        try {
            // Both hosts point at the local server before any SDK call, so no request can leave
            // the test.
            ConfigLoader.configHost = server.url();
            BaseAdLoader.sspHost = server.url();
            // Other tests of this run may have started the SDK already.
            KlevinSdk.getInstance().setInitialized(false);
            // The list is thread-safe because the listener may run on another thread while the
            // test thread polls it.
            List<Integer> errors = new CopyOnWriteArrayList<>();
            AdLoaderManager.getInstance().startLoad(new InterstitialAdLoader(new InterstitialAdRequest(11), new InterstitialAd.InterstitialAdLoadListener() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    // Success is recorded as 0, so the first entry can be compared with the error
                    // code.
                    errors.add(0);
                }

                @Override
                public void onAdLoadError(int code, String message) {
                    errors.add(code);
                }
            }));
            ExampleGameRun.waitFor(() -> !errors.isEmpty());
            assertEquals(AdErrorCode.SDK_INIT_UNINITIALIZED.code, (int) errors.get(0));
            // The uninitialized load must not have contacted the server at all.
            assertTrue(server.calls.isEmpty());

            // App 30008 gets a cloud config that turns the webview pool on, and template 201 gets
            // its HTML.
            server.apps.put("30008", new JSONObject().put("webview_pool", 1));
            server.templates.put(201L, "<html>201</html>");
            KlevinManager.init(RuntimeEnvironment.getApplication(), new KlevinConfig.Builder().appId("30008").build());
            // init is complete for the asset config when it returns: the SDK reports itself
            // initialized and the AdConfig file already exists.
            assertTrue(KlevinSdk.getInstance().isInitialized());
            File storage = KlevinSdk.getInstance().getStorageDir();
            assertTrue(new File(storage, "AdConfig").isFile());
            // The cloud config comes later, so the pool flag is awaited before the template URL
            // and the cached cloud file are checked.
            ExampleGameRun.waitFor(() -> AdConfigStore.getInstance().isWebviewPoolEnabled());
            assertEquals(server.templateUrl(201), AdConfigStore.getInstance().getTemplateUrl(201));
            assertTrue(FileHelper.readText(new File(storage, ".AdConfigCloud")).contains("webview_pool"));

            // A config without the klevinsdk section reads as its defaults.
            assertTrue(AdConfigStore.getInstance().parseConfig("{}"));
            assertFalse(AdConfigStore.getInstance().isWebviewPoolEnabled());
        } finally {
            // Stopping the server in finally frees it even when an assertion fails.
            server.stop();
        }
    }
}
