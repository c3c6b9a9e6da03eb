package com.tencent.klevin.download.net;

/**
 * Knows the device's network state.
 */
public interface NetworkStateListener {
    NetworkState getState();
}
