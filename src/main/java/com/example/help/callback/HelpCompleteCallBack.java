/*
 * Listener with one hook for success and one for failure.
 */
package com.example.help.callback;

public interface HelpCompleteCallBack {
    void HelpSuccess();//获得sdk回调方法
    void HelpFail();//获得sdk回调方法

}
