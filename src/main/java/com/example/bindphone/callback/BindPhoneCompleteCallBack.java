/*
 * Tells the host app how the whole bind-phone flow ended, success or failure.
 */
package com.example.bindphone.callback;

/**
  * 类功能描述：整个绑定流程结束监听了。
  */

public interface BindPhoneCompleteCallBack {

    void BindPhoneSuccess();

    void BindPhoneFail();

}
