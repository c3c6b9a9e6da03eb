package com.example.utils;

/**
 * Outcome of one raw HttpUtils call: status 0 once a reply body was read, and the text read (the
 * reply body, or the error message when the call failed).
 */
public class ResponeResult {

    private int status;
    private String result;

    public ResponeResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
