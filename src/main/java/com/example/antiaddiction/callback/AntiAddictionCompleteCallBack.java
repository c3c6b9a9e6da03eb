package com.example.antiaddiction.callback;

/**
 * 防沉迷回调接口类
 */

public interface AntiAddictionCompleteCallBack {

    /**
     * 防沉迷初始化失败回调
     */
    void AntiAddictionInitFail();


    /**
     * 防沉迷初始化成功回调
     */
    void AntiAddictionInitSuccess();


    /**
     * 账号强制下线时通知游戏方的回调
     */
    void AntiAddictionForcedOffline();

}
