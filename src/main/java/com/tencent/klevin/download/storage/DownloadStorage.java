package com.tencent.klevin.download.storage;

import android.content.Context;

import com.tencent.klevin.download.core.DownloadTask;

import java.io.File;

/**
 * Where downloads go.
 */
public interface DownloadStorage {
    File getDownloadDir(Context context);

    /** The file a task is written into until it is complete. */
    File getTempFile(DownloadTask task);
}
