/*
 * Exercises NativeAdManager against a view tree inflated from the game's topon_native_view layout.
 * The manager loads, then renders into the ATNativeAdView found by name, which fills the title and
 * wires the close control. Callbacks collect in heard, and reports are read with tracked.
 */
package com.example.topon.nativeAd;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.StandInCore;
import com.anythink.nativead.api.ATNativeAdView;
import com.example.notification.utils.MResource;
import com.example.topon.ToponGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest extends ToponGame {

    /**
     * Resolves the id by name through MResource at run time and searches under root. If no view
     * matches, findViewById returns null.
     */
    private View find(View root, String id) {
        return root.findViewById(MResource.getIdByName(activity, "id", id));
    }

    @Test
    public void nativeAdIsRenderedIntoTheGamesViewClickedAndRemovedOnClose() throws Exception {
        init(List.of(placement("feed_native", 0, "core_native")));
        // The layout must contain the views topon_native_ad, native_ad_title and native_ad_close,
        // because the lookups below find them by those names.
        View slot = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "topon_native_view"), null);
        activity.setContentView(slot);
        ATNativeAdView adView = (ATNativeAdView) find(slot, "topon_native_ad");
        NativeAdManager ad = new NativeAdManager("feed_native", config, activity, callBack);
        // Both tests call loadAd with the same 1080, 780 pair.
        ad.loadAd(1080, 780);
        awaitHeard("loaded");
        ad.showAd(adView);
        awaitHeard("show");

        TextView title = (TextView) find(adView, "native_ad_title");
        // The title shows "Ad " followed by the loaded source's adsource id, which shows that the
        // loaded source's data was rendered.
        assertEquals("Ad " + StandInCore.adsourceIdOf("core_native"), title.getText().toString());
        title.performClick();
        // Clicking the close view ends in dismiss and detaches adView from its parent, as the null
        // parent below checks.
        find(adView, "native_ad_close").performClick();
        await(() -> tracked("Mustang_ad_close", "feed_native") != null);
        assertEquals(List.of("loaded", "show", "click", "dismiss"), heard);
        assertNull(adView.getParent());
        // The native format reports ad_pos_type "2" although placement() was given 0.
        assertEquals("2", tracked("Mustang_ad_impression", "feed_native").getString("ad_pos_type"));
    }

    @Test
    public void aLoadBeforeInitFails() {
        // With no init run, the toast and the lone loadFail are both in place at once.
        new NativeAdManager("early_native", config, activity, callBack).loadAd(1080, 780);
        assertEquals("topon未初始化，无法拉取广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("loadFail"), heard);
    }
}
