package com.tencent.klevin.utils;

import com.tencent.klevin.base.log.Logger;

/**
 * Records an ad's user events (e.g. "download_start") as one JSON line each in the log under the
 * tag "KLEVINSDK_event", beside the SSP reports.
 */
public class EventTracker {

    public static void track(String requestId, String event) {
        Logger.info("KLEVINSDK_event", JsonBuilder.create().put("request_id", requestId).put("event", event)
                .put("time", System.currentTimeMillis()).build().toString());
    }
}
