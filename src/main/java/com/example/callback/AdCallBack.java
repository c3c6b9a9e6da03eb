/*
 * Callback interface with eight no-argument notifications covering ad loading, showing, clicking,
 * reward verification and dismissal.
 */
package com.example.callback;

public interface AdCallBack {
    void onAdLoadFail();
    void onAdLoadSuccess();
    void onAdLoadTimeout();
    void onRewardVerify();
    void onAdShow();
    void onAdShowFail();
    void onAdClicked();
    void onAdDismiss();
}
