package com.tencent.klevin.download.util;

/**
 * The download log's settings.
 */
public class DownloadSettings {
    /** False silences the download log's info and warn lines; errors are always logged. */
    public boolean logEnabled = true;
}
