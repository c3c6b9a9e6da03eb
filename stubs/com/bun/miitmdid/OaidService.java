// Stand-in for the device OAID (anonymous device id) service, which no registry serves: computes a
// stable id from the device instead of asking the system for one.
package com.bun.miitmdid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OaidService {

    /**
     * A UUID-shaped id derived from ANDROID_ID and the package name: the same on every call for one
     * app on one device.
     */
    public static String getOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "oaid:" + androidId + ":" + context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
