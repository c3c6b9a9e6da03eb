/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: fills a TrackingInfo.
 */
package com.anythink.core.common.utils;

import android.content.Context;

import com.anythink.core.common.entity.TrackingInfo;

import java.util.HashMap;
import java.util.Map;

public final class TrackingInfoUtil {
    private TrackingInfoUtil() {
    }

    public static void fillBaseInfo(Context context, TrackingInfo trackingInfo) {
        trackingInfo.setPackageName(context == null ? null : context.getPackageName());
    }

    public static void fillCustomInfo(Map<String, Object> customInfo, TrackingInfo trackingInfo) {
        trackingInfo.setCustomInfo(customInfo == null ? null : new HashMap<>(customInfo));
    }
}
