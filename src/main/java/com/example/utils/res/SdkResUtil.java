/*
 * Resolves resource values and views either by id or by name. Each name-based overload first turns
 * the name into an id through ResIdUtil and then calls its id-based overload. The id-based
 * overloads read from a given Context or from App's context, or search a View, Dialog or Activity.
 * Most failures are swallowed and returned as null, but the dimension methods and the name-to-id
 * step of getView let exceptions reach the caller.
 */
package com.example.utils.res;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.example.App;

/**
 * 获取原生资源值
 */
public class SdkResUtil {
    //字符串值
    public static String getString(String resName, Object... formatArgs) {
        try {
            // Catches a missing resource (Resources.NotFoundException) and bad format arguments,
            // and turns both into null.
            return getString(App.getContext(), resName, formatArgs);
        } catch (Exception ignored) {

        }
        return null;
    }

    public static String getString(int resId, Object... formatArgs) {
        try {
            return getString(App.getContext(), resId, formatArgs);
        } catch (Exception ignored) {

        }
        return null;
    }

    public static String getString(Context context, String resName, Object... formatArgs) {
        // An unknown name resolves to id 0, and context.getString then throws rather than
        // returning an empty string.
        return getString(context, ResIdUtil.getStringId(context, resName), formatArgs);
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        // A null context gives an empty string here, while the App-based overloads return null on
        // failure, so callers see two different empty results.
        return context == null ? "" : context.getString(resId, formatArgs);
    }

    //drawable
    public static Drawable getDrawable(String drawableName) {
        try {
            // Failures in both the name lookup and the load end as null.
            return getDrawable(ResIdUtil.getDrawableId(App.getContext(), drawableName));
        } catch (Exception ignored) {

        }
        return null;
    }

    public static Drawable getDrawable(int resDrawable) {
        try {
            return App.getContext().getDrawable(resDrawable);
        } catch (Exception ignored) {

        }
        return null;
    }

    //尺寸
    public static int getDimensionPixelOffset(String dimenName) {
        // Nothing is caught, so an unknown name (id 0) makes getDimensionPixelOffset throw
        // NotFoundException to the caller.
        return getDimensionPixelOffset(ResIdUtil.getDimenId(App.getContext(), dimenName));
    }

    public static int getDimensionPixelOffset(int resDimension) {
        return App.getContext().getResources().getDimensionPixelOffset(resDimension);
    }

    public static int getDimensionPixelSize(String dimenName) {
        return getDimensionPixelSize(ResIdUtil.getDimenId(App.getContext(), dimenName));
    }

    public static int getDimensionPixelSize(int resDimension) {
        // getDimensionPixelSize rounds and keeps any non-zero size at least 1 pixel, while the
        // offset variant truncates: 0.4px gives 1 here and 0 above.
        return App.getContext().getResources().getDimensionPixelSize(resDimension);
    }

    //组件
    public static <T extends View> T getView(View view, String resName) {
        // view.getContext() runs outside any try, so a null view throws here instead of returning
        // null.
        return getView(view, ResIdUtil.getViewId(view.getContext(), resName));
    }

    public static <T extends View> T getView(View view, int resId) {
        try {
            // No match gives null. The cast to T is unchecked, so a wrong view type fails later,
            // at the caller's assignment, outside this catch.
            return view.findViewById(resId);
        } catch (Exception e) {

        }
        return null;
    }

    public static <T extends View> T getView(Dialog dialog, String resName) {
        return getView(dialog, ResIdUtil.getViewId(dialog.getContext(), resName));
    }

    public static <T extends View> T getView(Dialog dialog, int resId) {
        try {
            return dialog.findViewById(resId);
        } catch (Exception e) {

        }
        return null;
    }

    public static <T extends View> T getView(Activity activity, String resName) {
        // The Activity serves as the Context for the name lookup.
        return getView(activity, ResIdUtil.getViewId(activity, resName));
    }

    public static <T extends View> T getView(Activity activity, int resId) {
        try {
            return activity.findViewById(resId);
        } catch (Exception e) {

        }
        return null;
    }
}
