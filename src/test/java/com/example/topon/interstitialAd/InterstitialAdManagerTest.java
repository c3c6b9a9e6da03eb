package com.example.topon.interstitialAd;

import com.example.topon.ToponGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        await(() -> tracked("Mustang_ad_close", "level_interstitial") != null);

        assertEquals(List.of("loaded", "show", "click", "dismiss"), heard);
        assertEquals("3", tracked("Mustang_ad_impression", "level_interstitial").getString("ad_pos_type"));
        assertEquals(serverEcpm("core_interstitial"), tracked("Mustang_ad_click", "level_interstitial").getString("ad_ecpm_platform"));
    }
}
