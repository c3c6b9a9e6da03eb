/*
 * The three states NetworkMonitor returns; any type code it does not recognise becomes MOBILE.
 */
package com.tencent.klevin.download.net;

public enum NetworkState {
    NO_NETWORK,
    WIFI,
    MOBILE
}
