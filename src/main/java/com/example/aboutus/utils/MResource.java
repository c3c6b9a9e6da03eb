/*
 * Looks up resources in the running app's package by name and type at run time. getIdByName
 * returns the identifier, which is 0 when nothing matches. getDrawableByName resolves the same
 * identifier and loads the drawable from it, and an id of 0 makes that load throw
 * Resources.NotFoundException.
 */
package com.example.aboutus.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class MResource {
    /**
     * 根据字符串获取对应文件的id
     */
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, className, packageName);
    }

    /**
     * 根据字符串获取drawable文件
     */
    public static Drawable getDrawableByName(Context context, String className, String name) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, className, packageName);
        return context.getResources().getDrawable(id);
    }
}
