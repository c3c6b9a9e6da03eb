package com.anythink.publish.core.loader.util;

import android.text.TextUtils;

/**
 * Format codes (APAdConst.FORMAT) and the check of the app placement id the API is given.
 */
public final class FormatUtil {
    private FormatUtil() {
    }

    /** The error message for a bad app placement id, or null when it is fine. */
    public static String checkPlacementError(String apPlacementId) {
        if (TextUtils.isEmpty(apPlacementId)) {
            return "Params error: placementId is empty";
        }
        return null;
    }

    public static String getFormatName(String format) {
        if (format == null) {
            return "Unknown(null)";
        }
        switch (format) {
            case "0":
                return "Native";
            case "1":
                return "RewardVideo";
            case "2":
                return "Banner";
            case "3":
                return "Interstitial";
            case "4":
                return "Splash";
            default:
                return "Unknown(" + format + ")";
        }
    }
}
