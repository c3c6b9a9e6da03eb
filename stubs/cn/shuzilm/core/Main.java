// Stand-in for the shuzilm device-id SDK, which no registry serves: computes the query id from the
// device (ANDROID_ID and package name) instead of asking a server.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Main {

    private static final String TAG = "shuzilm";

    /**
     * The app id given to init; null until init runs.
     */
    public static volatile String appId;
    /**
     * The channel of the last query; null until a query runs.
     */
    public static volatile String channel;

    public static void init(Context context, String appId) {
        Main.appId = appId;
        Log.i(TAG, "init appId=" + appId + " package=" + context.getPackageName());
    }

    /**
     * Hands the listener the query id before returning: 32 hex digits, the same on every call
     * for one app on one device.
     */
    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        Main.channel = channel;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "queryid:" + androidId + ":" + context.getPackageName();
        String queryId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        Log.i(TAG, "getQueryID channel=" + channel + " message=" + message + " option=" + option + " -> " + queryId);
        listener.handler(queryId);
    }
}
