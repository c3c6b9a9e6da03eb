/*
 * Looks up resource IDs by type and name in the context's own package using getIdentifier, which
 * returns 0 for an unknown name.
 */
package com.example.cancleaccount.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 直接以getIdByName來獲取Resource裡的id
 *
 */
public class MResource {
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, className, packageName);
    }

    public static Drawable getDrawableByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id= context.getResources().getIdentifier(name, className, packageName);
        // For an unknown name the id is 0, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getResources().getDrawable(id);
    }
}
