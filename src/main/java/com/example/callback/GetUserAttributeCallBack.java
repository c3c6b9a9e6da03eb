/*
 * Callback with a single no-argument notification for when user attributes are obtained
 * successfully.
 */
package com.example.callback;

public interface GetUserAttributeCallBack {
    void onGetUserAttributeSuccess();
}
