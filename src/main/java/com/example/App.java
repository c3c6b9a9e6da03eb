/*
 * Holds one process-wide instance. Once init is called with the Application, the instance keeps
 * the application context, tracks activities through the lifecycle callbacks it registers, and
 * offers a shared Gson that leaves out anything annotated Hidden. Created, resumed and destroyed
 * events update ActivityManager, while started and stopped events adjust a counter that
 * checkAppStatus turns into the foreground flag. When ActivityManager reports no activities left
 * after a destroy, the registered OnDestroyCallback runs. getContext returns null and
 * isInitialized returns false until init has run.
 */
package com.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.example.annotation.Hidden;
import com.example.common.ActivityManager;
import com.example.log.AndroidLogAdapter;
import com.example.log.Logger;
import com.example.log.PrettyFormatStrategy;
import com.example.utils.AppUtils;
import com.example.utils.DisplayAdaptationUtil;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class App implements Application.ActivityLifecycleCallbacks {

    public interface OnDestroyCallback {
        void onDestroy();
    }

    /**
     * Created eagerly when the class loads; every static accessor reads this instance's fields, so
     * the process has one shared set of this state.
     */
    private static final App INSTANCE = new App();

    @SuppressWarnings("FieldCanBeLocal")
    private Context context;
    private OnDestroyCallback onDestroyCallback;
    private boolean foreground = false;
    private int currentActivityCount;
    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Hidden.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz.getAnnotation(Hidden.class) != null;
                }
            }).create();

    public static App getInstance() {
        return INSTANCE;
    }

    public static void init(Application context) {
        // isInitialized depends on this assignment, so it reports true only after init has stored
        // the application context.
        INSTANCE.context = context.getApplicationContext();

        context.registerActivityLifecycleCallbacks(INSTANCE);

        PrettyFormatStrategy formatStrategy = new PrettyFormatStrategy.Builder()
                .methodCount(0)
                .showThreadInfo(false)
                .build();
        // Log output is formatted without method frames or thread info and passed to Android
        // logging with Log.INFO.
        Logger.addAdapter(new AndroidLogAdapter(formatStrategy, Log.INFO));
    }

    public static boolean isInitialized() {
        return INSTANCE.context != null;
    }

    public static Context getContext() {
        return INSTANCE.context;
    }

    public static Activity getCurActivity() {
        return ActivityManager.getCurActivity();
    }

    public static Gson getGson() {
        return INSTANCE.gson;
    }

    public static boolean isForeground() {
        return INSTANCE.foreground;
    }

    public static void setOnDestroyCallback(OnDestroyCallback onDestroyCallback) {
        INSTANCE.onDestroyCallback = onDestroyCallback;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityManager.add(activity);
        // Density adaptation is re-applied for every newly created activity, using the running
        // application as the reference.
        DisplayAdaptationUtil.resetDensity(AppUtils.getRunningApplication(), activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started activities; paired with the decrement in onActivityStopped, so a pause
        // and resume under a dialog or the permission prompt leaves the count as it was.
        currentActivityCount++;
        checkAppStatus();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The most recently resumed activity is the one getCurActivity later returns.
        ActivityManager.setCurActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before init registered these callbacks is stopped without having
        // been counted, so the count can go below zero.
        currentActivityCount--;
        checkAppStatus();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityManager.remove(activity);
        // The callback fires only when this removal leaves ActivityManager's count at zero or
        // below, and only if one was set.
        if (ActivityManager.count() <= 0 && onDestroyCallback != null) {
            onDestroyCallback.onDestroy();
        }
    }

    /**
     * Foreground while the count is positive; back to false once every counted activity stopped.
     */
    private void checkAppStatus() {
        if (currentActivityCount > 0) {
            if (!foreground) {
                foreground = true;
            }
        } else {
            foreground = false;
        }
    }
}
