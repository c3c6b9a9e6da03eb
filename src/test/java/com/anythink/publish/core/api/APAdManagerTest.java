/*
 * Drives APAdManager through load, show and event callbacks for each ad type against a local
 * strategy server. Before every test the server is started once and given all placements, a fresh
 * activity is built, APSDK.init runs and the test waits until the strategy for APP is held. Each
 * test then loads by placement name, waits on the event strings its recorder listeners append to
 * one shared list, and compares the exact sequence. Because the manager and strategy loader are
 * singletons that outlive a test, counts such as strategy fetches are read relative to their value
 * when the test starts.
 */
package com.anythink.publish.core.api;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.publish.banner.api.APBannerAd;
import com.anythink.publish.banner.api.APBannerAdLoadListener;
import com.anythink.publish.banner.api.APBannerEventListener;
import com.anythink.publish.core.loader.PublishAdManager;
import com.anythink.publish.core.loader.PublishConfig;
import com.anythink.publish.core.strategy.PreloadConfig;
import com.anythink.publish.core.strategy.StrategyLoader;
import com.anythink.publish.interstitial.api.APInterstitialListener;
import com.anythink.publish.nativead.api.APNativeAd;
import com.anythink.publish.nativead.api.APNativeEventListener;
import com.anythink.publish.rewardvideo.api.APRewardVideoListener;
import com.anythink.publish.splash.api.APSplashAdLoadListener;
import com.anythink.publish.splash.api.APSplashEventListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StrategyServer;

import static com.anythink.publish.core.api.AdEvents.await;
import static com.anythink.publish.core.api.AdEvents.recorder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The ad jobs of an app the layer was started for. The layer's state is per process, so this class
 * gets a sandbox of its own (the instrumented package only sets it apart); each test uses its own
 * placements.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.anythink.publish.core.loader.util")
public class APAdManagerTest {
    /**
     * The app id both registered on the server and passed to APSDK.init, so the strategy fetched
     * at init carries every placement below.
     */
    private static final String APP = "app_ads";
    /**
     * Static so that one server, with its registrations and its record of calls, serves every test
     * of the class; stopped once in stopServer.
     */
    private static StrategyServer server;

    private final APAdManager ads = APAdManager.getInstance();
    /**
     * Appended to by listener callbacks while await conditions read it, so a copy-on-write list
     * lets the reads and the appends overlap.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void initLayer() throws Exception {
        // Null only before the first test, so the placements are registered once and kept by the
        // running server for the rest.
        if (server == null) {
            server = StrategyServer.start();
            // The second argument is the format number the load methods check: rv and ex are
            // loaded as rewarded video (1), is as interstitial (3), sp and sp_slow as splash (4),
            // bn and bn_bad as banner (2), na as native (0); bn_bad's core id "bad id" makes its
            // load fail.
            server.register(APP).placement("rv", 1, "rv_core", false, true).placement("is", 3, "is_core", false, false)
                    .placement("sp", 4, "sp_core", false, false).placement("sp_slow", 4, "sp_slow_core", false, false)
                    .placement("bn", 2, "bn_core", false, false).placement("na", 0, "na_core", false, false)
                    .placement("ex", 1, "ex_core", false, false).placement("bn_bad", 2, "bad id", false, false);
        }
        // Set before init so that the strategy request goes to this server rather than the
        // configured default.
        PublishConfig.configUrl = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        APSDK.init(activity, APP, "key_ads");
        // Blocks until init's strategy fetch has ended, so every test starts with the placements
        // of APP known.
        await(() -> StrategyLoader.getInstance(activity).getStrategy(APP) != null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A rewarded video placement is loaded, reported ready, shown to the end with a reward, and
     * available again afterwards; loads that do not match a placement fail.
     */
    @Test
    public void rewardedVideoLoadsShowsRewardsAndReloads() throws Exception {
        ads.loadRewardVideo(activity, "rv", recorder(APAdLoadListener.class, events));
        await(() -> events.contains("onAdLoadSuccess rv"));
        assertTrue(ads.isAdReadyForRewardVideo("rv"));
        ads.entryAdScenarioForRewardVideo("rv");
        ads.showRewardVideo(activity, "rv", recorder(APRewardVideoListener.class, events));
        await(() -> events.contains("onRewardedVideoAdClosed rv rv_core"));
        // Each entry is the method name, then the placement, then the core placement id taken from
        // the ATAdInfo; load success has no ad info so it has only the placement.
        assertEquals(List.of("onAdLoadSuccess rv", "onRewardedVideoAdPlayStart rv rv_core", "onRewardedVideoAdPlayClicked rv rv_core",
                "onRewardedVideoAdPlayEnd rv rv_core", "onReward rv rv_core", "onRewardedVideoAdClosed rv rv_core"), events);
        await(() -> ads.isAdReadyForRewardVideo("rv")); // the show took the ad: loaded again after it

        events.clear();
        // An unknown placement and a rewarded-video placement loaded as an interstitial each fail
        // with their own code, in call order.
        ads.loadRewardVideo(activity, "rv_unknown", recorder(APAdLoadListener.class, events));
        ads.loadInterstitial(activity, "rv", recorder(APAdLoadListener.class, events));
        // Both failures must be in before the list is compared.
        await(() -> events.size() == 2);
        assertEquals(List.of("onAdLoadFail rv_unknown 9999", "onAdLoadFail rv 3003"), events);
    }

    /**
     * The interstitial's cache listing holds the loaded core ad and no high-price entry, an
     * unknown placement gives null, and the show removes the ad from the listing.
     */
    @Test
    public void interstitialLoadsIsListedInTheCacheAndShows() throws Exception {
        ads.loadInterstitial(activity, "is", recorder(APAdLoadListener.class, events));
        await(() -> events.contains("onAdLoadSuccess is"));
        APAdCacheInfo caches = ads.checkAdCachesForInterstitial("is");
        assertNull(caches.getCachesForHighPrice());
        assertEquals("is_core", caches.getCachesForPlacement().get(0).getTopOnPlacementId());
        // A placement the strategy lacks gives null rather than an empty listing.
        assertNull(ads.checkAdCachesForInterstitial("is_unknown"));

        ads.showInterstitial(activity, "is", recorder(APInterstitialListener.class, events));
        await(() -> events.contains("onInterstitialAdClose is is_core"));
        assertEquals(List.of("onAdLoadSuccess is", "onInterstitialAdShow is is_core", "onInterstitialAdVideoStart is is_core",
                "onInterstitialAdVideoEnd is is_core", "onInterstitialAdClicked is is_core", "onInterstitialAdClose is is_core"), events);
        // Checked right after the close event: unlike rv above, nothing has refilled this cache by
        // then.
        assertTrue(ads.checkAdCachesForInterstitial("is").getCachesForPlacement().isEmpty());
    }

    /**
     * A splash load whose fetch_timeout passes first reports a timeout and later still succeeds
     * with timedOut true; a load within its time reports only success, and the shown splash lives
     * in the given container until dismissed.
     */
    @Test
    public void splashLoadsInTimeOrLateAndShowsInItsContainer() throws Exception {
        // The local extra applies to sp_slow only; sp keeps the default timeout and so reports no
        // timeout.
        APSDK.setLocalExtraForPlacementId("sp_slow", Map.of("fetch_timeout", 10));
        APSplashAdLoadListener listener = new APSplashAdLoadListener() {
            @Override
            public void onAdLoadSuccess(String placementId, boolean timedOut, APExtraInfo extraInfo) {
                events.add("loaded " + placementId + (timedOut ? " late" : ""));
            }

            @Override
            public void onAdLoadTimeout(String placementId) {
                events.add("timeout " + placementId);
            }

            @Override
            public void onAdLoadFail(String placementId, AdError adError) {
                events.add("failed " + placementId);
            }
        };
        ads.loadSplash(activity, "sp_slow", listener);
        // Two events for sp_slow: the timeout, then the late success.
        await(() -> events.size() == 2);
        ads.loadSplash(activity, "sp", listener);
        await(() -> events.size() == 3);
        assertEquals(List.of("timeout sp_slow", "loaded sp_slow late", "loaded sp"), events);

        FrameLayout container = new FrameLayout(activity);
        ads.showSplash(activity, "sp", container, recorder(APSplashEventListener.class, events));
        // The splash view is added to the container during showSplash itself, with no wait.
        assertEquals(1, container.getChildCount());
        await(() -> events.contains("onAdDismiss sp sp_core"));
        // The first three entries are the load events, so the show events start at index 3.
        assertEquals(List.of("onAdShow sp sp_core", "onAdClick sp sp_core", "onAdDismiss sp sp_core"), events.subList(3, 6));
        assertEquals(0, container.getChildCount());
    }

    /**
     * A banner loaded with size extras uses them for its view, reports show, click and close once
     * it is on screen, and empties its view on destroy.
     */
    @Test
    public void bannerViewShowsClicksClosesAndIsDestroyed() throws Exception {
        APSDK.setLocalExtraForPlacementId("bn", Map.of("key_width", 320, "key_height", 50));
        // A one-element array so the anonymous listener can hand the loaded banner back to the
        // test.
        APBannerAd[] banner = new APBannerAd[1];
        ads.loadBanner(activity, "bn", new APBannerAdLoadListener() {
            @Override
            public void onAdLoadSuccess(String placementId, APBannerAd baseAd, APExtraInfo extraInfo) {
                banner[0] = baseAd;
            }

            @Override
            public void onAdLoadFail(String placementId, AdError adError) {
                events.add("failed " + placementId);
            }
        });
        await(() -> banner[0] != null);
        banner[0].setAdEventListener(recorder(APBannerEventListener.class, events));
        ViewGroup view = (ViewGroup) banner[0].getBannerView();
        // 320 comes from the key_width extra set for bn above.
        assertEquals(320, view.getLayoutParams().width);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        view.performClick();
        // The child at index 1 acts as the close control, which yields onBannerClose.
        view.getChildAt(1).performClick();
        await(() -> events.size() == 3);
        assertEquals(List.of("onBannerShow bn bn_core", "onBannerClicked bn bn_core", "onBannerClose bn bn_core"), events);

        banner[0].destroy();
        // After destroy the banner hands out no view and the view it gave earlier has no children
        // left.
        assertNull(banner[0].getBannerView());
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void bannerIsNotReadyWhenItsLoadFailed() throws Exception {
        ads.loadBanner(activity, "bn_bad", new APBannerAdLoadListener() {
            @Override
            public void onAdLoadSuccess(String placementId, APBannerAd baseAd, APExtraInfo extraInfo) {
                events.add("loaded " + placementId);
            }

            @Override
            public void onAdLoadFail(String placementId, AdError adError) {
                events.add("failed " + placementId);
            }
        });
        await(() -> events.contains("failed bn_bad"));
        // "2" is the banner format number bn_bad was registered with; a failed load leaves that
        // placement not ready.
        assertFalse(PublishAdManager.getInstance().isAdReady("bn_bad", "2"));
    }

    /**
     * A native ad bound into an ATNativeAdView reports impression, click and close through its
     * event listener, and a click after destroy reports nothing.
     */
    @Test
    public void nativeAdIsBoundAndReportsItsEvents() throws Exception {
        ads.loadNative(activity, "na", recorder(APAdLoadListener.class, events));
        await(() -> events.contains("onAdLoadSuccess na"));
        APNativeAd ad = ads.getNativeAd("na");
        ad.setAdEventListener(recorder(APNativeEventListener.class, events));
        ATNativeAdView adView = new ATNativeAdView(activity);
        TextView content = new TextView(activity);
        View close = new View(activity);
        ATNativePrepareExInfo prepareInfo = new ATNativePrepareExInfo();
        prepareInfo.setClickViewList(List.of(content));
        prepareInfo.setCloseView(close);
        ad.bindAd(adView, content, prepareInfo);
        // bindAd puts the given content view first inside the ad view.
        assertSame(content, adView.getChildAt(0));
        await(() -> events.contains("onAdImpressed na na_core"));
        content.performClick();
        close.performClick();
        ad.destroy();
        content.performClick();
        // Four events, the last being close: the click made after destroy added none.
        await(() -> events.size() == 4);
        assertEquals(List.of("onAdLoadSuccess na", "onAdImpressed na na_core", "onAdClicked na na_core", "onAdClose na na_core"), events);
    }

    /**
     * Local extras set for a placement show up in the cached ad, and a changed custom map makes
     * the next load fetch the strategy again while an unchanged one does not.
     */
    @Test
    public void localExtrasReachTheAdAndAChangedCustomMapRefetchesTheStrategy() throws Exception {
        APSDK.setLocalExtraForPlacementId("ex", Map.of("user", "u1"));
        ads.loadRewardVideo(activity, "ex", recorder(APAdLoadListener.class, events));
        await(() -> events.contains("onAdLoadSuccess ex"));
        String ad = ads.checkAdCachesForRewardVideo("ex").getCachesForPlacement().get(0).toString();
        // The ad's string form is JSON text; the extra map appears under local_extra exactly as
        // given.
        assertTrue(ad, ad.contains("\"local_extra\":{\"user\":\"u1\"}"));

        // Earlier tests and inits have already fetched, so only the difference from this count is
        // checked.
        int fetches = server.callsFor(APP).size();
        PreloadConfig strategy = StrategyLoader.getInstance(activity).getStrategy(APP);
        APSDK.initCustomMap(Map.of("channel", "c2"));
        ads.loadRewardVideo(activity, "ex", recorder(APAdLoadListener.class, events));
        // Compared by identity: a refetch installs a new PreloadConfig object.
        await(() -> StrategyLoader.getInstance(activity).getStrategy(APP) != strategy);
        assertEquals(fetches + 1, server.callsFor(APP).size());
        // The refetch request carries the new custom map in its body under custom.
        assertEquals("c2", server.callsFor(APP).get(fetches).body.getJSONObject("custom").getString("channel"));
        ads.loadRewardVideo(activity, "ex", recorder(APAdLoadListener.class, events));
        // One success for each of the three loads of ex in this test.
        await(() -> events.size() == 3);
        assertEquals(fetches + 1, server.callsFor(APP).size()); // unchanged map: no new fetch
    }

    /**
     * With debug logging on, the PUBLISH_SDK tag gets info logs; with it off, a ready check on a
     * known placement logs nothing and one on an unknown placement logs exactly one error.
     */
    @Test
    public void logSwitchGatesAllButErrors() {
        APSDK.setLogDebug(true);
        ads.isAdReadyForRewardVideo("rv");
        assertTrue(ShadowLog.getLogsForTag("PUBLISH_SDK").stream().anyMatch(log -> log.type == Log.INFO));
        ShadowLog.clear();
        APSDK.setLogDebug(false);
        ads.isAdReadyForRewardVideo("rv");
        ads.isAdReadyForRewardVideo("rv_unknown");
        assertEquals(List.of(Log.ERROR), ShadowLog.getLogsForTag("PUBLISH_SDK").stream().map(log -> log.type).toList());
    }
}
