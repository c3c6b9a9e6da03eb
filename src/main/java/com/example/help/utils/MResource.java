package com.example.help.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up resources by name at run time in the host app's package.
 */
public class MResource {
    /**
     * @param mContext
     * @param defType  类型
     * @param Name     资源名
     * @return
     * @Discribe 获取资源id
     */
    public static int getIdByName(Context mContext, String defType, String Name) {
        String packageName = mContext.getPackageName();
        int ret = mContext.getResources().getIdentifier(Name, defType, packageName);
        return ret;
    }

    /**
     * @param mContext
     * @param defType  类型
     * @param Name     资源名
     * @return
     * @Discribe 获取Drawable资源，资源名不带后缀
     */
    public static Drawable getDrawableByName(Context mContext, String defType, String Name) {
        String packageName = mContext.getPackageName();
        int id = mContext.getResources().getIdentifier(Name, defType, packageName);
        Drawable drawable = mContext.getResources().getDrawable(id);
        return drawable;
    }

}
