/*
 * Keeps one process-wide registry of activities in a single static instance, so every static
 * method works on the same list. add and remove keep that list current, and finishAll finishes
 * each listed activity that is not already finishing. The current activity is held separately
 * through a weak reference, so the registry does not keep it alive.
 */
package com.example.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private final List<Activity> activities = new ArrayList<>();
    private static final ActivityManager INSTANCE = new ActivityManager();
    private WeakReference<Activity> mActivityWeakReference;

    /**
     * 添加一个Activity
     */
    public static void add(Activity activity) {
        // Repeated adds are ignored, so each activity appears at most once.
        if (!INSTANCE.activities.contains(activity)) {
            INSTANCE.activities.add(activity);
        }
    }

    /**
     * 移除一个Activity
     */
    public static void remove(Activity activity) {
        INSTANCE.activities.remove(activity);
    }

    /**
     * 获取Activity数量
     */
    public static int count() {
        return INSTANCE.activities.size();
    }

    /**
     * 设置当前正在运行的Activity
     */
    public static void setCurActivity(Activity activity) {
        INSTANCE.mActivityWeakReference = new WeakReference<>(activity);
    }

    /**
     * 获取当前正在运行的Activity
     */
    public static Activity getCurActivity() {
        // Returns null once the referenced activity has been garbage-collected.
        return INSTANCE.mActivityWeakReference.get();
    }


    /**
     * 结束所有未在结束中的Activity
     */
    public static void finishAll() {
        for (Activity activity : INSTANCE.activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
