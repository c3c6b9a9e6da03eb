/*
 * Resolves resources by name and type in the given context's package through
 * Resources.getIdentifier, e.g. defType "layout" or "drawable".
 */
package com.example.bindphone.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
  * 类功能描述：资源文件获取
  */

public class MResource {

    //string,layout,id等资源
    public static int getIdByName(Context context, String defType, String name) {
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when nothing matches, such as a misspelled name, and that 0 is
        // passed back to the caller.
        int ret = context.getResources().getIdentifier(name, defType, packageName);
        return ret;
    }

    //获取drawable目录下的资源
    public static Drawable getDrawableByName(Context context, String defType, String name) {
        String packageName = context.getPackageName();
        int ret = context.getResources().getIdentifier(name, defType, packageName);
        // If ret is 0, getDrawable throws Resources.NotFoundException.
        return context.getResources().getDrawable(ret);
    }
}
