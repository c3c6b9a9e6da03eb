/*
 * Checks that ad-source results are tracked as Mustang_ad_source_request reports that carry the
 * server's eCPM. One filled placement, one placement whose source fails, and a format-wide
 * high-price pool all load during a single init. tracked finds a report either by placement or by
 * any other field name and value.
 */
package com.example.topon.listener;

import com.anythink.core.api.StandInCore;
import com.example.topon.ToponGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AdSourceStatusListenerTest extends ToponGame {

    @Test
    public void eachAdSourceResultIsTrackedWithTheServersEcpmPerPlacementAndPerFormat() throws Exception {
        // Both the high-price pool for format 1 and the server eCPM for its adsource id are set
        // before init, so the pooled report can carry that eCPM.
        app.highPrice(1, "core_pool", true);
        backend.adSourceEcpms.put(StandInCore.adsourceIdOf("core_pool"), serverEcpm("core_pool"));
        // The source id "bad id" fails to load, so broken_video gives a failure report next to the
        // filled source_video.
        init(List.of(placement("source_video", 1, "core_source"), placement("broken_video", 1, "bad id")));
        // Both reports arrive asynchronously, so the wait covers the failed placement and the pool
        // together.
        await(() -> tracked("Mustang_ad_source_request", "broken_video") != null
                && tracked("Mustang_ad_source_request", "v_adpos_id", "core_pool") != null);

        JSONObject filled = tracked("Mustang_ad_source_request", "source_video");
        assertEquals(serverEcpm("core_source"), filled.getString("ad_ecpm_actual"));
        // The estimate is StandInCore's own ecpm for the source, compared exactly with delta 0,
        // while ad_ecpm_actual holds the server's value as a string.
        assertEquals(StandInCore.ecpmOf("core_source"), filled.getDouble("ad_ecpm_estimate"), 0);
        assertEquals("200", filled.getString("result_code"));
        // The unit-level report counts the one filled source, so fill_count is "1".
        assertEquals("1", tracked("Mustang_ad_unit_request", "source_video").getString("fill_count"));
        // A failed source reports StandInCore's load-fail code in result_code in place of "200".
        assertEquals(StandInCore.LOAD_FAIL_CODE, tracked("Mustang_ad_source_request", "broken_video").getString("result_code"));
        // The format-wide listener hears the high-price pool: the source's fields, no placement.
        JSONObject pooled = tracked("Mustang_ad_source_request", "v_adpos_id", "core_pool");
        assertEquals(serverEcpm("core_pool"), pooled.getString("ad_ecpm_platform"));
        assertEquals("1", pooled.getString("ad_pos_type"));
        assertFalse(pooled.has("adpos_id"));
    }
}
