package com.tencent.klevin.download.cache;

/**
 * The read buffers of the download workers, reused between blocks.
 */
public interface DownloadCache {
    byte[] obtainBuffer();

    void recycle(byte[] buffer);
}
