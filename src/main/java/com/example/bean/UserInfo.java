/*
 * Holds the fields Gson reads from a login reply, each mapped from its snake_case JSON key. Only
 * getters are given, and a key missing from the reply leaves its field at the default.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of a login reply.
 */
public class UserInfo {

    @SerializedName("user_id")
    private String userId;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * ISO-8601 text, e.g. "2023-01-02T03:04:05.000Z".
     */
    @SerializedName("create_time")
    private String createTime;
    /**
     * False when the reply has no is_first_day key.
     */
    @SerializedName("is_first_day")
    private boolean firstDay;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isFirstDay() {
        return firstDay;
    }
}
