package com.tencent.klevin.download.net;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The HTTP proxy the system has set (none when its host is empty).
 */
public class NetworkInfo {
    private final String proxyHost;
    private final int proxyPort;

    public NetworkInfo(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /** The proxy to open a worker's connections through, fixed for that worker. */
    public Snapshot snapshot() {
        return new Snapshot(proxyHost == null || proxyHost.isEmpty() ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxyHost, proxyPort)));
    }

    public static class Snapshot {
        public final Proxy proxy;

        Snapshot(Proxy proxy) {
            this.proxy = proxy;
        }
    }
}
