// Stand-in for the Umeng analytics SDK, which no registry serves: keeps and logs the settings it
// is started with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * The values of the last init call; appKey stays null until init runs.
     */
    public static volatile String appKey;
    public static volatile String channel;
    public static volatile int deviceType;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                + " package=" + context.getPackageName());
    }
}
