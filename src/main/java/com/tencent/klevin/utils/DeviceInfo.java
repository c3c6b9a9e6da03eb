package com.tencent.klevin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

/**
 * The device and app fields of an ad request (dc1 to dc13) and the ids behind them.
 */
public class DeviceInfo {
    private static final String SDK_VERSION = "2.8.0.8";

    /** When set, requests carry a ticket made with this key instead of the device fields. */
    public static String ticketKey;

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The Android id, MD5-hashed when asked. */
    @SuppressLint("HardwareIds")
    public static String getDc1(Context context, boolean hashed) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return "";
        }
        return hashed ? HashUtil.hash(androidId) : androidId;
    }

    /** The OS version. */
    public static String getDc2() {
        return Build.VERSION.RELEASE;
    }

    /** Screen width in pixels. */
    public static int getDc3(Context context) {
        return metrics(context).widthPixels;
    }

    /** Screen height in pixels. */
    public static int getDc4(Context context) {
        return metrics(context).heightPixels;
    }

    /** Screen density in dpi. */
    public static int getDc5(Context context) {
        return metrics(context).densityDpi;
    }

    /** The device model. */
    public static String getDc6() {
        return Build.MODEL;
    }

    /** The language of the device's locale. */
    public static String getDc7(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /** The host app's package. */
    public static String getDc8(Context context) {
        return context.getPackageName();
    }

    /** The host app's version name, or "" when unknown. */
    public static String getDc9(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Screen orientation: 1 portrait, 2 landscape. */
    public static int getDc10(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /** The country of the device's locale. */
    public static String getDc13(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    /** The IMEI, or "" without the phone permission or a phone. */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephony != null ? telephony.getImei() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The WebView's default user agent when asked (else the HTTP stack's). */
    public static String getUserAgent(Context context, boolean webView) {
        if (webView) {
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // no WebView on this device: fall through
            }
        }
        return String.valueOf(System.getProperty("http.agent"));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
