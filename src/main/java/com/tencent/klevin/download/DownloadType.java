package com.tencent.klevin.download;

/**
 * What a download is: an APK goes to the installer when it completes.
 */
public enum DownloadType {
    APK,
    NORMAL
}
