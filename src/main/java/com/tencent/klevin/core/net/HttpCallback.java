package com.tencent.klevin.core.net;

import java.io.IOException;

/**
 * Result of an enqueued call, on the call's background thread: a response (whatever its HTTP
 * code), or the I/O failure, which is also what a canceled call ends in.
 */
public interface HttpCallback {
    void onFailure(HttpCall call, IOException e);

    void onResponse(HttpCall call, HttpResponse response);
}
