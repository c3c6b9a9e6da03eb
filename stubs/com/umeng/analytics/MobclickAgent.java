// Stand-in for the Umeng analytics SDK, which no registry serves: keeps (PAGE_EVENTS) and logs the
// page visits it is told of.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public enum PageMode {
        AUTO
    }

    /**
     * "resume:<class>" and "pause:<class>" for each call, oldest first.
     */
    public static final List<String> PAGE_EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static volatile PageMode pageCollectionMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageCollectionMode = mode;
        Log.i(TAG, "setPageCollectionMode " + mode);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getName());
    }

    private static void record(String event) {
        PAGE_EVENTS.add(event);
        Log.i(TAG, event);
    }
}
