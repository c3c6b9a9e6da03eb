package com.tencent.klevin.download.core;

public class DefaultPolicies {

    /** Blocks of 256 KiB, or larger so that a file has at most 16. */
    public static DownloadPolicy createDefault() {
        return fileSize -> Math.max(256 * 1024, (fileSize + 15) / 16);
    }
}
