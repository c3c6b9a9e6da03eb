/*
 * Looks up the host app's resources by type and name at run time, in the context's package,
 * instead of through generated R fields.
 */
package com.example.realnameauthentication.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

// 获取资源ID的工具类
public class MResource {
    public static int getIdByName(Context context, String className, String resName) {
        String packageName = context
                .getPackageName();//resName是要查找的资源名称，className是资源类型
        return context.getResources().getIdentifier(resName, className, packageName);//返回0说明这个资源不存在
    }
    public static Drawable getDrawableByName(Context context, String className, String resName) {
        String packageName = context
                .getPackageName();//resName是要查找的资源名称，className是资源类型
        int resId=context.getResources().getIdentifier(resName, className, packageName);
        // For a missing name resId is 0, and getDrawable then throws Resources.NotFoundException
        // instead of returning null.
        Drawable drawable=context.getResources().getDrawable(resId);
        return drawable;
    }
}
