/*
 * Lets the host app learn how authentication ended: cancelled, succeeded with a code, closed, or
 * failed.
 */
package com.example.realnameauthentication.callback;

public interface AuthenticationCompleteCallBack {
    void AuthenticationCancle();
    /**实名认证后的回调**/
    void AuthenticationSuccess(int code);
    void AuthenticationClose();
    /**实名认证失败后的回调**/
    void AuthenticationFail();
}
