package com.tencent.klevin.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Whether a view can be seen on the screen, and how much of it.
 */
public class ViewVisibilityUtil {

    /**
     * True when at least minPercent of the view's area is on screen and that part is at least
     * minScreenShare of the screen's area; with mustBeShown, the view and all its parents must be
     * visible too.
     */
    public static boolean isVisible(Context context, View view, int minPercent, double minScreenShare, boolean mustBeShown) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0 || (mustBeShown && !view.isShown())) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visibleArea = (long) rect.width() * rect.height();
        if (visibleArea * 100 < (long) minPercent * view.getWidth() * view.getHeight()) {
            return false;
        }
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        return visibleArea >= minScreenShare * screen.widthPixels * screen.heightPixels;
    }
}
