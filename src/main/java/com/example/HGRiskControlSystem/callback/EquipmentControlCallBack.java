package com.example.HGRiskControlSystem.callback;

/**
 * 设备用户回调
 */
public interface EquipmentControlCallBack {
    /***
     * 不允许当前用户登陆
     */
    void refuseLogin(int status);

    /***
     * 允许当前用户登陆
     */
    void allowLogin();

}
