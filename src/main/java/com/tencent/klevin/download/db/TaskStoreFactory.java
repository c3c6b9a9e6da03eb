/*
 * Creates the TaskDao for the engine as the SQLite store, which is package-private and so
 * reachable only through here.
 */
package com.tencent.klevin.download.db;

import android.content.Context;

import com.tencent.klevin.download.core.TaskFactory;
import com.tencent.klevin.download.intercept.TaskInterceptor;

public class TaskStoreFactory {

    /** The SQLite store in the app's database klevin_download.db. */
    public static TaskDao create(Context context, TaskFactory factory, TaskInterceptor interceptor) {
        return new SqliteTaskDao(context, factory, interceptor);
    }
}
