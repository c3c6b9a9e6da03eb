/*
 * Holds a finished response's status code and its full body bytes; only classes in this package
 * can build one.
 */
package com.tencent.klevin.core.net;

import java.nio.charset.StandardCharsets;

/**
 * A whole HTTP response: its code and body.
 */
public class HttpResponse {
    private final int code;
    private final Body body;

    HttpResponse(int code, byte[] body) {
        this.code = code;
        this.body = new Body(body);
    }

    public int code() {
        return code;
    }

    public Body body() {
        return body;
    }

    public static class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Returns the stored array itself, so callers share it.
         */
        public byte[] bytes() {
            return bytes;
        }

        /**
         * Always decodes as UTF-8, since no charset from the server is kept.
         */
        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
