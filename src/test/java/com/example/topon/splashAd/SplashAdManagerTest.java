/*
 * Runs SplashAdManager through the ToponGame harness. The splash loads with a "{}" argument, shows
 * in a FrameLayout and removes itself on close. A slow load gets a timeout callback first, and the
 * ad still arrives after it. Before init and before a finished load, load and show fail.
 */
package com.example.topon.splashAd;

import android.widget.FrameLayout;

import com.anythink.core.api.StandInCore;
import com.example.topon.ToponGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest extends ToponGame {

    @Test
    public void splashLoadsShowsInTheContainerThenASlowLoadTimesOut() throws Exception {
        init(List.of(placement("launch_splash", 4, "core_splash")));
        SplashAdManager ad = new SplashAdManager("launch_splash", config, activity, callBack);
        ad.loadAd("{}");
        awaitHeard("loaded");
        FrameLayout container = new FrameLayout(activity);
        ad.showAd(container);
        // The splash view is added asynchronously, so the test waits until the container holds
        // exactly one child before waiting on close.
        await(() -> container.getChildCount() == 1);
        await(() -> tracked("Mustang_ad_close", "launch_splash") != null);
        assertEquals(List.of("loaded", "show", "click", "dismiss"), heard);
        assertEquals(0, container.getChildCount());
        // Splash reports ad_pos_type "0" although placement() was given 4.
        assertEquals("0", tracked("Mustang_ad_impression", "launch_splash").getString("ad_pos_type"));

        // The splash waits 5 s for its ad, then tells the game; the late ad still arrives.
        heard.clear();
        // With a 6000 ms delay the ad arrives 1000 ms after the 5 s wait ends, so heard reads
        // timeout then loaded. awaitHeard must outlast those six seconds.
        StandInCore.loadDelayMs = 6000;
        ad.loadAd("{}");
        awaitHeard("loaded");
        assertEquals(List.of("timeout", "loaded"), heard);
    }

    @Test
    public void aLoadBeforeInitAndAShowBeforeTheAdIsLoadedBothFail() throws Exception {
        SplashAdManager ad = new SplashAdManager("early_splash", config, activity, callBack);
        ad.loadAd("{}");
        assertEquals("topon未初始化，无法拉取广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("loadFail"), heard);

        // Clearing heard keeps the pre-init loadFail out of the second assertion.
        heard.clear();
        // The 600000 ms delay keeps the load pending, so showAd has nothing to show.
        StandInCore.loadDelayMs = 600_000;
        init(List.of(placement("early_splash", 4, "core_early_splash")));
        ad.loadAd("{}");
        FrameLayout container = new FrameLayout(activity);
        ad.showAd(container);
        awaitHeard("showFail");
        assertEquals(List.of("showFail"), heard);
        // A failed show adds nothing to the container.
        assertEquals(0, container.getChildCount());
    }
}
