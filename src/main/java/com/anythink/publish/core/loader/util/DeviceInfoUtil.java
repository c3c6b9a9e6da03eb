package com.anythink.publish.core.loader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.anythink.publish.core.loader.sdk.PublishManager;

/**
 * Device facts the tracking ids are made of.
 */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    /** The Android id, or "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The type of the active network ("WIFI", "MOBILE", ...), or "NONE"; read with the layer's context. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        Context context = PublishManager.getInstance().getContext();
        if (context == null) {
            return "NONE";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
