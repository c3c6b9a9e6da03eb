/*
 * Checks ToponManager.init with two placements. The backend names scene_video as the ad scene,
 * which is stored in ad_scene_id. That scene's preloaded eCPM reaches the getAdSceneIdEcpm
 * listener and is posted to the backend as the user's eCPM. The strategy request carries the
 * centre's channel in its custom map.
 */
package com.example.topon;

import com.anythink.core.api.StandInCore;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import game.GameManifest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToponManagerTest extends ToponGame {

    @Test
    public void initAsksTheSceneStartsTheLayerAndReportsTheScenesPreloadedEcpm() throws Exception {
        backend.register(PRODUCT).adSceneId = "scene_video";
        // A one-element array lets the lambda store the eCPM it hears; the listener is registered
        // before init so it is in place when the value comes.
        Double[] heardEcpm = {null};
        HGRiskControlSystemCenter.getInstance().getAdSceneIdEcpm(ecpm -> heardEcpm[0] = ecpm);

        init(List.of(placement("scene_video", 1, "core_scene"), placement("other_video", 1, "core_other")));
        await(() -> heardEcpm[0] != null);

        assertEquals("scene_video", RiskControlAppInfo.ad_scene_id);
        // The listener hears the core's own eCPM for core_scene, not the value ten times higher
        // that placement gave the backend for that ad source.
        assertEquals(StandInCore.ecpmOf("core_scene"), heardEcpm[0], 0);
        await(() -> backend.last("sdk/v1/user/user_ecpms/ecpm") != null);
        assertEquals(String.valueOf(heardEcpm[0]), backend.register(PRODUCT).userEcpm);
        // The layer was started with the game's app and its custom map.
        JSONObject strategyRequest = strategies.callsFor(GameManifest.TOPON_APP_ID).get(0).body;
        assertEquals(HGRiskControlSystemCenter.channel, strategyRequest.getJSONObject("custom").getString("channel"));
    }
}
