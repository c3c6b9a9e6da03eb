/*
 * Callback that delivers an ecpm value as a boxed Double, which can be null.
 */
package com.example.callback;

/**
 * @Description: 用户平均ecpm
 */
public interface UserEcpmCallBack {
    void onEcpm(Double ecpm);
}
