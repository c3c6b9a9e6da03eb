/*
 * Builder collects the url, method, headers and body, and build copies them into a Request. The
 * request's header map is a HashMap of its own, so later changes to the map given to the builder
 * don't reach the request. getHeaders hands out that map itself, for callers to add to.
 */
package com.example.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One http request: url, method, headers and body. The header map is always a mutable map of its
 * own, so the requester can add the Content-type to it.
 */
public class Request {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final RequestBody body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // A null header map becomes an empty one, so getHeaders never returns null.
        this.headers = builder.headers == null ? new HashMap<>() : new HashMap<>(builder.headers);
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    public static class Builder {
        private String url;
        private String method;
        private Map<String, String> headers;
        private RequestBody body;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * Stored by reference, and the copy happens only in build, so a map changed between this
         * call and build is copied as changed.
         */
        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
