package com.tencent.klevin.download.http;

import com.tencent.klevin.download.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP range request of a download; close() from another thread aborts it.
 */
public class HttpWorker {
    private final String url;
    private final NetworkInfo.Snapshot snapshot;
    private volatile HttpURLConnection connection;
    private volatile boolean closed;
    private int responseCode;
    private IOException error;

    public HttpWorker(String url, NetworkInfo.Snapshot snapshot) {
        this.url = url;
        this.snapshot = snapshot;
    }

    /** GETs bytes from..to (to below 0: to the end) and returns the response code. */
    public int open(long from, long to, int connectTimeoutMs, int readTimeoutMs) throws IOException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(snapshot.proxy);
            connection = conn;
            if (closed) {
                throw new IOException("closed");
            }
            conn.setConnectTimeout(connectTimeoutMs);
            conn.setReadTimeout(readTimeoutMs);
            conn.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
            responseCode = conn.getResponseCode();
            return responseCode;
        } catch (IOException e) {
            error = e;
            throw e;
        }
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    /** The file's whole size: from Content-Range on a 206, from Content-Length on a 200; -1 unknown. */
    public long getTotalLength() {
        String range = connection.getHeaderField("Content-Range");
        if (responseCode == HttpURLConnection.HTTP_PARTIAL && range != null && range.contains("/") && !range.endsWith("*")) {
            return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
        }
        return responseCode == HttpURLConnection.HTTP_OK ? connection.getContentLengthLong() : -1;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /** The failure of the last request, or null. */
    public IOException getError() {
        return error;
    }

    public void setError(IOException error) {
        this.error = error;
    }

    public void close() {
        closed = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
