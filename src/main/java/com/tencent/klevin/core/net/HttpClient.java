package com.tencent.klevin.core.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes calls; enqueued calls run on a shared pool of background threads.
 */
public class HttpClient {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "klevin-http");
        thread.setDaemon(true);
        return thread;
    });

    public static HttpCall newCall(HttpRequest request) {
        return new HttpCall(request);
    }
}
