package com.tencent.klevin.download.intercept;

import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.download.core.DownloadTask;

/**
 * May change or replace a new task before it is stored.
 */
public interface TaskInterceptor {
    DownloadTask intercept(DownloadType type, DownloadTask task);
}
