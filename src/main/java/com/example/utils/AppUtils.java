package com.example.utils;

import android.app.Application;
import android.os.Process;

import com.example.App;
import com.example.common.ActivityManager;

/**
 * Process-level helpers.
 */
public class AppUtils {

    /**
     * The Application that App.init was given; null before App.init.
     */
    public static Application getRunningApplication() {
        return (Application) App.getContext();
    }

    /**
     * Finishes every tracked activity and ends the process.
     */
    public static void exit() {
        ActivityManager.finishAll();
        Process.killProcess(Process.myPid());
    }
}
