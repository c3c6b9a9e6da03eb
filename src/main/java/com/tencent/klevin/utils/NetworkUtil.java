/*
 * Reads the active network from ConnectivityManager and maps it to a small code that isWifi and
 * getDc11 reuse, while getDc12 asks TelephonyManager for the operator name. A missing system
 * service or no active network is treated as no connection rather than as an error.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's connection: whether there is one, and its type (1 Wi-Fi, 2 mobile, 3 other).
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is not yet connected still counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == 1;
    }

    /** 0 when not connected, 1 Wi-Fi, 2 mobile, 3 any other. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // With no active network, or one still connecting, the result is 0, so callers never see 1
        // to 3 while offline.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                // Any type other than Wi-Fi and mobile, such as Ethernet, maps to 3.
                return 3;
        }
    }

    /** The network type, as a request field. */
    public static int getDc11(Context context) {
        return getNetworkType(context);
    }

    /** The mobile operator's name, or "". */
    public static String getDc12(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, or when the name is null, the result is "".
        String operator = telephony != null ? telephony.getNetworkOperatorName() : null;
        return operator != null ? operator : "";
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }
}
