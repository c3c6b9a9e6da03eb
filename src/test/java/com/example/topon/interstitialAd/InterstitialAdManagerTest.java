/*
 * Runs InterstitialAdManager through the ToponGame harness, first through a full load, show and
 * close and then through two failures. Callbacks collect in heard in arrival order, and reports
 * are found with tracked by event and placement. A show needs a finished load, and a load needs
 * init to have run first.
 */
package com.example.topon.interstitialAd;

import com.anythink.core.api.StandInCore;
import com.example.topon.ToponGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest extends ToponGame {

    @Test
    public void interstitialLoadsShowsAndIsReported() throws Exception {
        init(List.of(placement("level_interstitial", 3, "core_interstitial")));
        InterstitialAdManager ad = new InterstitialAdManager("level_interstitial", config, activity, callBack);
        ad.loadAd();
        awaitHeard("loaded");
        ad.showAd();
        // Waits on the close report rather than on a callback, so every report and the whole
        // callback sequence are in place before the assertions.
        await(() -> tracked("Mustang_ad_close", "level_interstitial") != null);

        assertEquals(List.of("loaded", "show", "click", "dismiss"), heard);
        // ad_pos_type does not simply echo placement()'s second argument: the native test passes 0
        // and reads back 2. Here both happen to be 3.
        assertEquals("3", tracked("Mustang_ad_impression", "level_interstitial").getString("ad_pos_type"));
        assertEquals(serverEcpm("core_interstitial"), tracked("Mustang_ad_click", "level_interstitial").getString("ad_ecpm_platform"));
    }

    @Test
    public void aLoadBeforeInitAndAShowBeforeTheAdIsLoadedBothFail() throws Exception {
        InterstitialAdManager ad = new InterstitialAdManager("early_interstitial", config, activity, callBack);
        ad.loadAd();
        assertEquals("topon未初始化，无法拉取广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("loadFail"), heard);

        // Clearing heard means the second half asserts only its own callbacks.
        heard.clear();
        // A 600000 ms delay keeps this load pending for the rest of the test, so showAd finds
        // nothing loaded and the only callback is showFail.
        StandInCore.loadDelayMs = 600_000;
        init(List.of(placement("early_interstitial", 3, "core_early_interstitial")));
        ad.loadAd();
        ad.showAd();
        awaitHeard("showFail");
        assertEquals(List.of("showFail"), heard);
    }
}
