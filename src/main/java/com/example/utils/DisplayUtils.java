package com.example.utils;

import android.content.Context;

/**
 * Display metrics.
 */
public class DisplayUtils {

    /**
     * Width of the display in pixels, in the current orientation.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
