package com.tencent.klevin.core.net;

/**
 * Flags of a request: the value tags the network traffic of the thread that sends it
 * (TrafficStats), so the SDK's requests can be told apart.
 */
public class RequestFlags {

    public static void set(HttpRequest request, int flags) {
        request.flags = flags;
    }
}
