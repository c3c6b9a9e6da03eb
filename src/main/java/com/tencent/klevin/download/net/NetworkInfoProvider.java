/*
 * Supplies a NetworkInfo, the proxy settings that workers snapshot for their connections.
 */
package com.tencent.klevin.download.net;

public interface NetworkInfoProvider {
    NetworkInfo getNetworkInfo();
}
