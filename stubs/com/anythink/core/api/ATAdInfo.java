/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the information about one
 * filled ad (or an empty one when there is none).
 */
package com.anythink.core.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ATAdInfo {
    private final String topOnPlacementId;
    private final String topOnAdFormat;
    private final double ecpm;
    private final String adsourceId;
    private final String networkPlacementId;
    private final String wfId;
    private final Map<String, Object> localExtra;
    private String scenarioId = "";
    private Map<String, Object> tkExtra;

    public ATAdInfo() {
        this("", "", 0, "", "", "", null);
    }

    ATAdInfo(String topOnPlacementId, String topOnAdFormat, double ecpm, String adsourceId,
             String networkPlacementId, String wfId, Map<String, Object> localExtra) {
        this.topOnPlacementId = topOnPlacementId;
        this.topOnAdFormat = topOnAdFormat;
        this.ecpm = ecpm;
        this.adsourceId = adsourceId;
        this.networkPlacementId = networkPlacementId;
        this.wfId = wfId;
        this.localExtra = localExtra == null ? null : new HashMap<>(localExtra);
    }

    /** Called when the ad is shown: the scenario entered and the tracking extras of that moment. */
    void setShowContext(String scenarioId, Map<String, Object> tkExtra) {
        this.scenarioId = scenarioId == null ? "" : scenarioId;
        this.tkExtra = tkExtra == null ? null : new HashMap<>(tkExtra);
    }

    public String getTopOnPlacementId() {
        return topOnPlacementId;
    }

    /** "Native", "RewardedVideo", "Banner", "Interstitial" or "Splash"; "" for an empty info. */
    public String getTopOnAdFormat() {
        return topOnAdFormat;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    /** The stand-in serves every ad from its own single network. */
    public int getNetworkFirmId() {
        return adsourceId.isEmpty() ? 0 : StandInCore.NETWORK_FIRM_ID;
    }

    /** No audience segment: every ad comes from the default one, 0. */
    public int getSegmentId() {
        return 0;
    }

    /** The position of the ad source in the waterfall; the stand-in waterfall has one source. */
    public int getAdsourceIndex() {
        return 0;
    }

    /** The priority level of the ad source: 1 when filled, 0 for an empty info. */
    public int getEcpmLevel() {
        return adsourceId.isEmpty() ? 0 : 1;
    }

    /** JSON text of all fields; "wf_id" is the id of the waterfall request that filled the ad. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("adsource_id", adsourceId);
            json.put("adsource_index", getAdsourceIndex());
            json.put("ad_format", topOnAdFormat);
            json.put("ecpm", ecpm);
            json.put("ecpm_level", getEcpmLevel());
            json.put("network_firm_id", getNetworkFirmId());
            json.put("network_placement_id", networkPlacementId);
            json.put("placement_id", topOnPlacementId);
            json.put("scenario_id", scenarioId);
            json.put("segment_id", getSegmentId());
            json.put("wf_id", wfId);
            if (localExtra != null) {
                json.put("local_extra", new JSONObject(localExtra));
            }
            if (tkExtra != null) {
                json.put("tk_extra", new JSONObject(tkExtra));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
