package com.tencent.klevin.download.core;

/**
 * How a file is cut into blocks, each fetched by one range request and saved as it completes.
 */
public interface DownloadPolicy {
    long getBlockSize(long fileSize);
}
