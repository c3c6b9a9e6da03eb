/*
 * Drives BannerAdManager through the ToponGame harness: init registers placements with
 * StandInCore, loadAd and showAd run the banner, and each callback name is appended to the shared
 * heard list in order, while tracked looks up a report by event name and placement. The first test
 * walks the banner through load, show, click and close. The second loads before any init.
 */
package com.example.topon.bannerAd;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.topon.ToponGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BannerAdManagerTest extends ToponGame {

    @Test
    public void bannerIsAddedToTheContainerClickedAndRemovedOnClose() throws Exception {
        init(List.of(placement("menu_banner", 2, "core_banner")));
        BannerAdManager ad = new BannerAdManager("menu_banner", config, activity, callBack);
        ad.loadAd();
        awaitHeard("loaded");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ad.showAd(container);
        awaitHeard("show");

        ViewGroup banner = (ViewGroup) container.getChildAt(0);
        banner.performClick();
        // Clicking the banner is what produces click; clicking its child at index 1 is what ends
        // in dismiss and in the empty container asserted below.
        banner.getChildAt(1).performClick();
        await(() -> tracked("Mustang_ad_close", "menu_banner") != null);
        assertEquals(List.of("loaded", "show", "click", "dismiss"), heard);
        assertEquals(0, container.getChildCount());
        // ad_ecpm_actual must equal the server eCPM registered for the source core_banner.
        assertEquals(serverEcpm("core_banner"), tracked("Mustang_ad_impression", "menu_banner").getString("ad_ecpm_actual"));
    }

    @Test
    public void aLoadBeforeInitFails() {
        // No init has run, so the failure is synchronous: the toast and the single loadFail are
        // checked right away, with no await.
        new BannerAdManager("early_banner", config, activity, callBack).loadAd();
        assertEquals("topon未初始化，无法拉取广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("loadFail"), heard);
    }
}
