package com.example.net;

/**
 * A request body with contentType is none.
 *
 */
public class NoneBody implements RequestBody {

    /**
     * An empty content means no request body is written.
     */
    @Override
    public String content() {
        return "";
    }

    @Override
    public String contentType() {
        return MediaType.NONE;
    }
}
