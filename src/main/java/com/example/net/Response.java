package com.example.net;

/**
 * Status, status message and body text of one http reply.
 */
public class Response {

    /**
     * Stands for a request that got no reply at all (bad url, no network, timeout).
     */
    public static final Response FAILURE = new Response(-1, "Network request failed", "");

    private int code;
    private String message;
    private String body;

    public Response() {
    }

    private Response(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /**
     * True for any 2xx status.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "Response{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", body='" + body + '\'' +
                '}';
    }
}
