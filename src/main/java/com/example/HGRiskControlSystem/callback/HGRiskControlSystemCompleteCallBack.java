/*
 * Callback with two outcomes: one method for a passing result and one for a failing one.
 */
package com.example.HGRiskControlSystem.callback;

public interface HGRiskControlSystemCompleteCallBack {

    /***
     * 通过
     */
    void HGRiskControlSystemSuccess();

    /***
     * 不通过
     */
    void HGRiskControlSystemFail();


}
