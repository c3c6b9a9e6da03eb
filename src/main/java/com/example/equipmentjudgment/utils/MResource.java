/*
 * Resolves resource ids at runtime from a type name such as "drawable" and an entry name,
 * searching only the app's own package. getIdentifier returns 0 when nothing matches, and
 * getDrawable(0) then throws Resources.NotFoundException.
 */
package com.example.equipmentjudgment.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class MResource {

    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, className, packageName);
    }

    public static Drawable getDrawableByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, className, packageName);
        return context.getResources().getDrawable(id);
    }
}
