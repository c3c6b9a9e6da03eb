/*
 * HTTP method names passed unchanged to HttpURLConnection.setRequestMethod.
 */
package com.example.net;

/**
 * Http method.
 *
 */
public interface Method {

    String GET = "GET";

    String PUT = "PUT";

    String POST = "POST";
}
