/*
 * Reads the network type from NetworkUtil on each getState call and maps it to a NetworkState;
 * nothing is cached.
 */
package com.tencent.klevin.download.net;

import android.content.Context;

import com.tencent.klevin.utils.NetworkUtil;

/**
 * The network state as the system reports it now.
 */
public class NetworkMonitor implements NetworkStateListener {
    private final Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public NetworkState getState() {
        // Code 0 maps to no network and 1 to Wi-Fi; every other value, including unknown ones,
        // counts as mobile.
        switch (NetworkUtil.getNetworkType(context)) {
            case 0:
                return NetworkState.NO_NETWORK;
            case 1:
                return NetworkState.WIFI;
            default:
                return NetworkState.MOBILE;
        }
    }
}
