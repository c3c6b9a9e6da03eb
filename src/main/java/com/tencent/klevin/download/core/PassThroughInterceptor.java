/*
 * Task interceptor that returns each task unchanged for every download type; DownloadManager gives
 * it to its task store.
 */
package com.tencent.klevin.download.core;

import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.download.intercept.TaskInterceptor;

class PassThroughInterceptor implements TaskInterceptor {

    @Override
    public DownloadTask intercept(DownloadType type, DownloadTask task) {
        return task;
    }
}
