package com.tencent.klevin.core.report;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.JsonBuilder;

/**
 * Records the SDK's ad events (request, success, failure, shown...) as one JSON line each in the
 * log under the tag "KLEVINSDK_sspReport".
 */
public class SspReporter {

    public static void report(String adType, String requestId, String event, int code, String msg,
                              String url, int count, String detail, String status,
                              Sspservice.Position position, int costMs) {
        Logger.info("KLEVINSDK_sspReport", JsonBuilder.create()
                .put("ad_type", adType).put("request_id", requestId).put("event", event)
                .put("code", code).put("msg", msg).put("url", url).put("count", count).put("detail", detail)
                .put("status", status).put("pos_id", position != null ? position.posId : 0)
                .put("ad_count", position != null ? position.adCount : 0).put("cost", costMs)
                .build().toString());
    }
}
