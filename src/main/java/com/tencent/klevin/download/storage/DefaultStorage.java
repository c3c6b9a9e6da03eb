package com.tencent.klevin.download.storage;

import android.content.Context;

import com.tencent.klevin.download.core.DownloadTask;

import java.io.File;

/**
 * The app's files/klevin_download folder (the FileProvider's path), temp files beside the result.
 */
public class DefaultStorage implements DownloadStorage {

    @Override
    public File getDownloadDir(Context context) {
        return new File(context.getFilesDir(), "klevin_download");
    }

    @Override
    public File getTempFile(DownloadTask task) {
        return new File(task.getDirectory(), task.getFileName() + ".tmp");
    }
}
