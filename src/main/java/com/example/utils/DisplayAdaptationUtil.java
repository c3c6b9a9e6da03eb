/*
 * Rescales the application's and an activity's DisplayMetrics so the screen width spans a fixed
 * number of dp (360 by default), and can put the original values back. The first resetDensity call
 * records the system density and scaledDensity in static fields, which restoreDensity later relies
 * on. A registered listener keeps the recorded font scale current when the system font size
 * changes.
 */
package com.example.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayAdaptationUtil {
    /**
     * Zero means nothing is recorded yet; both fields hold the system values from before any
     * rescaling.
     */
    private static float componentDensity;
    private static float componentScaleDensity;

    public static void resetDensity(final Application application, Activity activity) {
        resetDensity(application, activity, 360);
    }

    public static void resetDensity(final Application application, Activity activity, int width_dpi) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        if (componentDensity == 0) { //记录初始的density与scaledDensity
            componentDensity = appDisplayMetrics.density;
            componentScaleDensity = appDisplayMetrics.scaledDensity;

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) { //配置改变（如系统字体大小）时调用
                    if (newConfig.fontScale > 0) {
                        // Refreshes the recorded font scale, which takes effect on the next
                        // resetDensity call.
                        componentScaleDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        // Example: a screen 1080 px wide with 360 dp gives density 3.0 and densityDpi 480 (3.0 ×
        // 160).
        float targetDensity = (float) appDisplayMetrics.widthPixels / width_dpi;
        // Keeps the user's font-scale ratio: recorded values of 2.0 and 2.3 with a target of 3.0
        // give a scaledDensity of 3.45.
        float targetComponentScaleDensity = (componentScaleDensity / componentDensity) * targetDensity;
        int targetDensityDpi = (int) (targetDensity * DisplayMetrics.DENSITY_DEFAULT);
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetComponentScaleDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // Applied to the activity's metrics as well, so its layouts use the same scale.
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetComponentScaleDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }

    //恢复 resetDensity 记录的初始 density 与 scaledDensity，其余尺寸不变
    public static void restoreDensity(final Application application, Activity activity) {
        if (componentDensity == 0) { //尚未 resetDensity，无需恢复
            return;
        }
        // densityDpi was never recorded, so it is rebuilt from density; for example, 2.75 gives
        // 440.
        int densityDpi = Math.round(componentDensity * DisplayMetrics.DENSITY_DEFAULT);
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        appDisplayMetrics.density = componentDensity;
        appDisplayMetrics.scaledDensity = componentScaleDensity;
        appDisplayMetrics.densityDpi = densityDpi;

        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = componentDensity;
        activityDisplayMetrics.scaledDensity = componentScaleDensity;
        activityDisplayMetrics.densityDpi = densityDpi;
    }
}
