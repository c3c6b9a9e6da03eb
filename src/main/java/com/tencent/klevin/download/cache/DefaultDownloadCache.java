/*
 * Hands out the download workers' read buffers, sized by the current network state, and keeps
 * returned ones for reuse; both methods lock the cache.
 */
package com.tencent.klevin.download.cache;

import com.tencent.klevin.download.net.NetworkState;
import com.tencent.klevin.download.net.NetworkStateListener;

import java.util.ArrayDeque;

/**
 * Buffers of 64 KiB on Wi-Fi and 16 KiB otherwise; keeps up to four for reuse.
 */
public class DefaultDownloadCache implements DownloadCache {
    private final NetworkStateListener network;
    private final ArrayDeque<byte[]> pool = new ArrayDeque<>();

    public DefaultDownloadCache(NetworkStateListener network) {
        this.network = network;
    }

    @Override
    public synchronized byte[] obtainBuffer() {
        // The size is chosen at each call, so a pooled 65536-byte buffer taken after a switch off
        // Wi-Fi is dropped and a new 16384-byte one made.
        int size = network.getState() == NetworkState.WIFI ? 64 * 1024 : 16 * 1024;
        byte[] buffer = pool.poll();
        return buffer != null && buffer.length == size ? buffer : new byte[size];
    }

    @Override
    public synchronized void recycle(byte[] buffer) {
        if (pool.size() < 4) {
            pool.push(buffer);
        }
    }
}
