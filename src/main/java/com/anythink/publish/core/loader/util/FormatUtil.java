package com.anythink.publish.core.loader.util;

import android.text.TextUtils;

import com.anythink.publish.core.api.APAdConst;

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
            case APAdConst.FORMAT.NATIVE:
                return "Native";
            case APAdConst.FORMAT.REWARD_VIDEO:
                return "RewardVideo";
            case APAdConst.FORMAT.BANNER:
                return "Banner";
            case APAdConst.FORMAT.INTERSTITIAL:
                return "Interstitial";
            case APAdConst.FORMAT.SPLASH:
                return "Splash";
            default:
                return "Unknown(" + format + ")";
        }
    }
}
