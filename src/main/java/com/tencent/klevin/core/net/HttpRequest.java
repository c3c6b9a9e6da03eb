package com.tencent.klevin.core.net;

/**
 * One HTTP request: a GET, or a POST with a typed body. Built with {@link Builder}.
 */
public class HttpRequest {
    final String url;
    final String method;
    final String contentType;
    final byte[] body;
    /** Set by {@link RequestFlags}; tags the traffic of the thread that sends the request. */
    volatile int flags;

    private HttpRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        contentType = builder.contentType;
        body = builder.body;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private String contentType;
        private byte[] body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder get() {
            method = "GET";
            body = null;
            return this;
        }

        public Builder post(String contentType, byte[] body) {
            method = "POST";
            this.contentType = contentType;
            this.body = body;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
