/*
 * Sends, registers and unregisters in-process broadcasts through whichever LocalBroadcastManager
 * is on the classpath. Every operation tries the AndroidX class first and then the support-library
 * class. Each attempt sits in its own try block that swallows any Throwable, so a missing library
 * is skipped silently. If both libraries are present, the action goes through both. The singleton
 * keeps the application context of the first caller.
 */
package com.anythink.publish.core.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LocalBroadcaster {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LocalBroadcaster instance;

    Context context;

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    public static LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcaster.class) {
                if (instance == null) {
                    // The application context avoids holding an Activity; later callers' context
                    // arguments are ignored.
                    instance = new LocalBroadcaster(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        } catch (Throwable e) {

        }

        // Runs whatever the first attempt did, so a receiver can end up registered with both
        // managers.
        try {
            android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        } catch (Throwable e) {

        }
    }

    private void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Throwable e) {

        }

        try {
            android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Throwable e) {

        }
    }

    /**
     * Send a broadcast event.
     *
     * @param intent The Intent description of the event being broadcast.
     */
    public final void sendBroadcast(Intent intent) {
        try {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Throwable e) {

        }

        try {
            // Also sent through the support-library manager, so receivers registered with either
            // manager get the intent.
            android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Throwable e) {

        }
    }
}
