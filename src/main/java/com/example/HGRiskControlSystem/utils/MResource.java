package com.example.HGRiskControlSystem.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 资源调用类
 */
public class MResource {

    /**
     * 根据名称，获取资源类型，获取资源ID
     * @param context
     * @param type
     * @param name
     * @return int
     */
    public static int getIdByName(Context context, String type,
                                  String name) {
        // Looks up a resource in the app's own package by type name and resource name; returns 0
        // when none matches.
        String packageName = context.getPackageName();
        return context.getResources().getIdentifier(name, type,
                packageName);
    }

    /**
     * 根据名称，获取资源类型，获取drawble
     * @param context
     * @param type
     * @param name
     * @return Drawable
     */

    public static Drawable getDrawableByName(Context context, String type,
                                             String name) {
        // If the name is not found the id is 0, and getDrawable will throw
        // Resources.NotFoundException.
        String packageName = context.getPackageName();
        int id = context.getResources().getIdentifier(name, type,
                packageName);
        return context.getResources().getDrawable(id);
    }

}
