package com.example.bean;

/**
 * Contract for a parsed response: a success flag, typed data, a message, and a setter that stores
 * the raw body text.
 */
public interface ResponseModel<T> {
    /**
     * 是否请求成功
     */
    boolean isSuccessful();

    /**
     * 返回数据
     */
    T getData();

    /**
     * 返回消息提示
     */
    String getMessage();

    /**
     * 放置原始字符串数据
     */
    void setRawBody(String originData);

}
