/*
 * Reads and writes single strings in named SharedPreferences files that are private to the app.
 */
package com.anythink.publish.core.loader.util;

import android.content.Context;

/**
 * Strings in the app's private SharedPreferences files.
 */
public final class SPUtil {
    private SPUtil() {
    }

    public static void putString(Context context, String fileName, String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so
        // this call does not block.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
