/*
 * Uses RewardVideoManager for one core placement id without the publish layer. A load followed by
 * a show plays to a reward; a second show with no new load fails. Loads made with 4 and no
 * listener report to the listener held by the AutoLoadConfig singleton, which is set for this part
 * and cleared at the end so later tests hear nothing.
 */
package com.anythink.rewardvideo.loader;

import android.app.Activity;

import com.anythink.core.common.base.AdLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.anythink.publish.core.api.AdEvents.await;
import static com.anythink.publish.core.api.AdEvents.recorder;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoManagerTest {

    @Test
    public void loadsShowsReportsNoCacheAndRetriesAutoLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new CopyOnWriteArrayList<>();
        RewardVideoManager manager = RewardVideoManager.getInstance(activity, "rvm_core");
        // Loaded with 0 and a recorder listener; the auto-load listener is not involved here.
        manager.loadAd(activity, 0, null, recorder(AdLoadListener.class, events), null);
        await(() -> events.contains("onAdLoaded"));
        ATRewardVideoListener listener = recorder(ATRewardVideoListener.class, events);
        manager.showAd(activity, "scene_1", listener, null, null);
        await(() -> events.contains("onRewardedVideoAdClosed rvm_core"));
        // The first show used the loaded ad, so this show finds none and reports a play failure
        // with code 4001; the trailing space comes from an argument the recorder writes as empty
        // text.
        manager.showAd(activity, "scene_1", listener, null, null);
        assertEquals(List.of("onAdLoaded", "onRewardedVideoAdPlayStart rvm_core", "onRewardedVideoAdPlayClicked rvm_core",
                "onRewardedVideoAdPlayEnd rvm_core", "onReward rvm_core", "onRewardedVideoAdClosed rvm_core",
                "onRewardedVideoAdPlayFailed 4001 "), events);

        events.clear();
        // A static singleton's field, so it must be set back to null at the end.
        AutoLoadConfig.getInstance().autoLoadListener = recorder(ATRewardVideoAutoLoadListener.class, events);
        manager.loadAd(activity, 4, null, null, null);
        // The core id "bad id" fails to load with 3002, giving one failure now and one more from
        // the retry.
        RewardVideoManager.getInstance(activity, "bad id").loadAd(activity, 4, null, null, null);
        await(() -> events.size() == 3); // the failed one is retried 2 s later
        assertEquals(List.of("onRewardVideoAutoLoaded rvm_core", "onRewardVideoAutoLoadFail bad id 3002",
                "onRewardVideoAutoLoadFail bad id 3002"), events);
        AutoLoadConfig.getInstance().autoLoadListener = null;
    }
}
