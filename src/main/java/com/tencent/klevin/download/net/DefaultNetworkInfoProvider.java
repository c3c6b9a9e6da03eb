package com.tencent.klevin.download.net;

/**
 * Reads the proxy from the system properties the platform sets (http.proxyHost, http.proxyPort).
 */
public class DefaultNetworkInfoProvider implements NetworkInfoProvider {

    @Override
    public NetworkInfo getNetworkInfo() {
        return new NetworkInfo(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80));
    }
}
