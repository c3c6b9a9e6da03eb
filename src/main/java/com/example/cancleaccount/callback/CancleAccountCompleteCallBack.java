/*
 * Result listener that CancleAccountCenter keeps in a static field.
 */
package com.example.cancleaccount.callback;

public interface CancleAccountCompleteCallBack {
    public void CancleAccountSuccess(); //注销成功
    public void CancleAccountFail(); //注销失败
}
