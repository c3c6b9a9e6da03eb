/*
 * Tests RewardAdManager through the ToponGame harness: a full play that grants a reward, failures
 * before init and with the ad switch off, and a show before the video has loaded. Callbacks
 * collect in heard in order. Tracked reports and the backend's last request to a path show what
 * was reported.
 */
package com.example.topon.rewardAd;

import com.anythink.core.api.StandInCore;
import com.example.topon.ToponGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardAdManagerTest extends ToponGame {

    @Test
    public void rewardedVideoLoadsPlaysRewardsAndIsReported() throws Exception {
        init(List.of(placement("reward_video", 1, "core_reward")));
        RewardAdManager ad = new RewardAdManager("reward_video", config, activity, callBack);
        ad.loadAd();
        awaitHeard("loaded");
        ad.showAd();
        // The close report is awaited, so all four tracked events and the reward callback are in
        // place before the checks.
        await(() -> tracked("Mustang_ad_close", "reward_video") != null);

        // The reward callback falls between click and dismiss.
        assertEquals(List.of("loaded", "show", "click", "reward", "dismiss"), heard);
        // The same server eCPM must appear on each of the four events. The event name is the
        // assertion message, so a failure names the event.
        for (String event : new String[] {"Mustang_ad_impression", "Mustang_ad_click", "Mustang_ad_rewarded", "Mustang_ad_close"}) {
            assertEquals(event, serverEcpm("core_reward"), tracked(event, "reward_video").getString("ad_ecpm_actual"));
        }
        assertEquals("slot", tracked("Mustang_ad_impression", "reward_video").getString("adpos_name"));
        // The key-behavior report posted to the backend must carry ad_type incentive_video for a
        // rewarded play.
        assertTrue(backend.last("sdk/v1/key_behavior/key_behaviors/hot_cloud_key_behavior_report").body.contains("\"ad_type\":\"incentive_video\""));
    }

    @Test
    public void aLoadBeforeInitFailsAndTheAdSwitchStopsLoadAndShow() throws Exception {
        RewardAdManager ad = new RewardAdManager("gated_video", config, activity, callBack);
        ad.loadAd();
        assertEquals("topon未初始化，无法拉取广告", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("loadFail"), heard);

        init(List.of(placement("gated_video", 1, "core_gated")));
        // isPlay set to false on the product's registration switches ads off. After init, loadAd
        // fails again and showAd fails, which makes three callbacks counting the first loadFail.
        backend.register(PRODUCT).isPlay = false;
        ad.loadAd();
        ad.showAd();
        // Waits on the count, because the second loadFail and the showFail arrive asynchronously.
        await(() -> heard.size() == 3);
        assertEquals(List.of("loadFail", "loadFail", "showFail"), heard);
    }

    @Test
    public void aShowBeforeTheVideoIsLoadedFails() throws Exception {
        // The 600000 ms delay keeps the load pending, so showAd runs before any video exists and
        // yields only showFail.
        StandInCore.loadDelayMs = 600_000;
        init(List.of(placement("early_video", 1, "core_early_video")));
        RewardAdManager ad = new RewardAdManager("early_video", config, activity, callBack);
        ad.loadAd();
        ad.showAd();
        awaitHeard("showFail");
        assertEquals(List.of("showFail"), heard);
    }
}
