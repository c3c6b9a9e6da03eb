package com.example.notification.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up resources by name in the calling app's package, so the names must exist there.
 */
public class MResource {
	/**
	 * @Description(功能介绍)获取资源ID 如:图片,布局文件等
	 * @param context(上下文)
	 * @param type(资源类型 layout,drawable,menu,string)
	 * @param name(资源名称)
	 * @return int(资源ID)
	 */
	public static int getIdByName(Context context, String type, String name){
		String packageName = context.getPackageName();
        // Returns 0 when no resource with this name and type exists.
        return context.getResources().getIdentifier(name, type, packageName);
	}
	
	/**
	 * @Description(功能介绍)获取drawable资源 
	 * @param context(上下文)
	 * @param type(资源类型 layout,drawable,menu,string)
	 * @param name(资源名称)
	 * @return Drawable
	 */
	public static Drawable getDrawableByName(Context context, String type, String name){
		String packageName = context.getPackageName();
        int drawableId = context.getResources().getIdentifier(name, type, packageName);
        // An unknown name gives id 0 here, and getDrawable then throws.
        return context.getResources().getDrawable(drawableId);
	}
}
