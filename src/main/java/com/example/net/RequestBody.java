package com.example.net;

/**
 * Http request body.
 *
 */
public interface RequestBody {

    /**
     * Get request body.
     *
     * @return request body
     */
    String content();

    /**
     * Get request body contentType.
     *
     * @return request body contentType
     */
    String contentType();
}
