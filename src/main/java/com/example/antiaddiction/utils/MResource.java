/*
 * Looks up resource IDs by type and name in the context's own package. Resources.getIdentifier
 * returns 0 when nothing matches.
 */
package com.example.antiaddiction.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MResource {

    public static int getIdByName(Context cxt, String className, String name) {
        String packageName = cxt.getPackageName();
        return cxt.getResources().getIdentifier(name, className, packageName);
    }

    public static Drawable getDrawableByName(Context cxt, String className, String name) {
        String packageName = cxt.getPackageName();
        int id = cxt.getResources().getIdentifier(name, className, packageName);
        // When the name is not found, the ID is 0 and getDrawable throws
        // Resources.NotFoundException.
        return cxt.getResources().getDrawable(id);
    }
}
