package com.anythink.publish.core.loader.config;

/**
 * One ad unit of the strategy. The fields carry the strategy's JSON keys (in brackets); PreloadConfig
 * writes them.
 */
public class AdRequestConfig {
    /** 1: a unit of the high-price pool (h_price_pool), 2: a placement of the preload list (pre_pl). */
    public final int sourceType;
    /** The format code (format), see APAdConst.FORMAT. */
    public int format;
    /** The core placement id (pl_id). */
    public String tpPlacementId;
    /** The app placement id (cp_pl_id); pre_pl only. */
    public String cpPlacementId;
    /** 2 loads the unit at once at start, before the preload list is done (pre_load_type). */
    public int preloadType;
    /** The period of the high-price pool's reload check, in ms (req_pacing). */
    public int requestPacing;
    /** The reload check loads when fewer ads than this are cached; 0 turns it off (ad_cache). */
    public int adCache;
    /** The reload check loads when the top cached eCPM is below this; 0 turns it off (ad_ecpm). */
    public double adEcpm;
    /** 1 reloads the placement after each show (pre_load_sw). */
    public int preloadSwitch;
    /** 1 preloads the placement at start (launch_preload_sw). */
    public int launchPreloadSwitch;

    public AdRequestConfig(int sourceType) {
        this.sourceType = sourceType;
    }

    /** The app placement id, under which a preloaded placement is kept and reported. */
    public String getPlacementKey() {
        return cpPlacementId;
    }
}
