// Stand-in for the bytedance AppLog SDK, which no registry serves: keeps (EVENTS) and logs what
// it is told instead of sending it.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    private static final String TAG = "AppLog";

    /**
     * "init:<config>", "resume:<class>" and "pause:<class>" for each call, oldest first.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static volatile boolean encryptAndCompress;
    public static volatile InitConfig config;

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        record("init:" + initConfig + " encryptAndCompress=" + encryptAndCompress);
    }

    public static void onResume(Context context) {
        record("resume:" + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause:" + context.getClass().getName());
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i(TAG, event);
    }
}
