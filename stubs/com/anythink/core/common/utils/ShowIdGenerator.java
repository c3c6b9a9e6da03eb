/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: makes the id of one show.
 */
package com.anythink.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class ShowIdGenerator {
    private ShowIdGenerator() {
    }

    public static String generate(String requestId, String placementId, long time) {
        return UUID.nameUUIDFromBytes((requestId + "&" + placementId + "&" + time).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
