/*
 * Runs one HttpRequest over HttpURLConnection on the HttpClient pool. enqueue() calls execute() on
 * a pool thread and reports to the callback there. cancel() may come from another thread, so the
 * flag and connection are volatile, and execute() checks the flag before sending and after
 * reading.
 */
package com.tencent.klevin.core.net;

import android.net.TrafficStats;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request sent once, in the background; cancel() drops its connection, and the callback then
 * gets onFailure.
 */
public class HttpCall {
    private static final int TIMEOUT_MS = 15000;

    private final HttpRequest request;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    HttpCall(HttpRequest request) {
        this.request = request;
    }

    public void enqueue(final HttpCallback callback) {
        HttpClient.EXECUTOR.execute(() -> {
            HttpResponse response;
            try {
                response = execute();
            } catch (IOException e) {
                callback.onFailure(this, e);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    public void cancel() {
        canceled = true;
        // Read once into a local so a concurrent assignment in execute() can't change it between
        // the null check and disconnect.
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    private HttpResponse execute() throws IOException {
        TrafficStats.setThreadStatsTag(request.flags);
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        // Published before the canceled check: a cancel() after this point can disconnect it, and
        // one before it is caught by the check.
        connection = conn;
        try {
            if (canceled) {
                throw new IOException("Canceled");
            }
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.method);
            if (request.body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.body);
                }
            }
            int code = conn.getResponseCode();
            // Codes 400 and up read the error stream, which may be null; a null stream leaves the
            // body empty, so a 404 with no body gives an empty array.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            // A body read to the end is still discarded if cancel() came during the read.
            if (canceled) {
                throw new IOException("Canceled");
            }
            return new HttpResponse(code, body.toByteArray());
        } finally {
            // Runs on every path; clearing the tag keeps a reused pool thread from carrying this
            // request's flags.
            conn.disconnect();
            TrafficStats.clearThreadStatsTag();
        }
    }
}
