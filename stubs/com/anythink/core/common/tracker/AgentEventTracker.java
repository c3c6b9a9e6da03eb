/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the core's event tracker. The
 * stand-in has no tracking server; it writes each event to the log.
 */
package com.anythink.core.common.tracker;

import android.content.Context;
import android.util.Log;

import com.anythink.core.common.entity.TrackingInfo;

public final class AgentEventTracker {
    private static final AgentEventTracker INSTANCE = new AgentEventTracker();

    private AgentEventTracker() {
    }

    public static AgentEventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void sendEvent(int eventType, TrackingInfo trackingInfo, Object unitGroupInfo, long time) {
        Log.i("AgentEventTracker", "event " + eventType + " at " + time + ": " + trackingInfo);
    }
}
