/*
 * Callback that reports an init failure, an oaid string, or success with a query ID and a fakePage
 * flag.
 */
package com.example.callback;

public interface InitCallBack {
    void onInitFail();

    void onInitOaid(String oaid);

    void onInitSuccess(String queryId, boolean fakePage);
}
