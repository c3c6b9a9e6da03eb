package com.example.bean;

import com.example.annotation.Hidden;
import com.google.gson.annotations.SerializedName;

/**
 * Server envelope {"status": int, "message": String, "data": T}; a reply succeeds when status is
 * 200. Not final: replies with extra top-level fields extend it.
 */
public class StandardResponseModel<T> implements ResponseModel<T> {

    private static final int STATUS_OK = 200;
    /**
     * Status of a reply made on this side, when no server reply could be read.
     */
    private static final int STATUS_FAILURE = -1;

    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;
    /**
     * The reply text as received; kept out of Gson in both directions.
     */
    @Hidden
    private String rawBody;

    public static <T> StandardResponseModel<T> failure(String message) {
        StandardResponseModel<T> model = new StandardResponseModel<>();
        model.status = STATUS_FAILURE;
        model.message = message;
        return model;
    }

    @Override
    public boolean isSuccessful() {
        return status == STATUS_OK;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setRawBody(String originData) {
        this.rawBody = originData;
    }

    public String getRawBody() {
        return rawBody;
    }
}
