/*
 * Singleton entry point that sends a withdrawal request to the server and reports the outcome to
 * the caller. withdrawal converts the JSONObject to a map for ApiRequest.withdrawDeposit. On a
 * successful response it reports a withdraw event, fetches user attributes and then posts the
 * cumulative totals, stores getWxCommercialTenant in RiskControlAppInfo, and passes the raw
 * response body as JSON to the caller. Unsuccessful responses and request errors both end in the
 * caller's onFail, which carries no message.
 */
package com.example.wxwithdrawal;

import android.app.Activity;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.bean.WithdrawDepositResult;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;
import com.example.server.SdkToServer;
import com.example.utils.BeanConverter;
import com.example.utils.JsonConverter;
import com.example.wxwithdrawal.callback.VchatWithdrawalCallBack;

import org.json.JSONObject;

/**
 * 微信提现中心
 */
public class VchatWithdrawalCenter {

    private static VchatWithdrawalCenter instance;

    public static VchatWithdrawalCenter getInstance() {
        if (instance == null) {
            instance = new VchatWithdrawalCenter();
        }
        return instance;
    }

    /**
     * 微信提现
     */
    public void withdrawal(Activity activity, JSONObject jsonObject, VchatWithdrawalCallBack vchatWithdrawalCallBack) {
        //向服务器请求
        ApiRequest.withdrawDeposit(JsonConverter.toMap(jsonObject), new RequestCallback<StandardResponseModel<WithdrawDepositResult>>() {
            @Override
            public void onResponse(StandardResponseModel<WithdrawDepositResult> response) {
                if (response.isSuccessful()) {
                    WithdrawDepositResult data = response.getData();
                    // The internal bookkeeping runs before the caller is told, so
                    // wx_commercial_tenant is already set when the caller's onSuccess runs; the
                    // cumulative report happens whenever getUserAttribute invokes its callback.
                    onSuccess(data);
                    vchatWithdrawalCallBack.onSuccess(BeanConverter.toJsonObject(response.getRawBody()));
                } else {
                    // The server message goes to onFailure, but the caller's onFail receives no
                    // arguments.
                    onFailure(response.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                onFailure(errorMessage);
            }

            private void onSuccess(WithdrawDepositResult withdrawDepositResult) {
                //上报提现事件
                SdkToServer.reportToServer(activity, SdkToServer.EVENT_WITHDRAW, SdkToServer.AD_EMPTY);
                //获取用户属性后上报累计提现数据
                HGRiskControlSystemCenter.getInstance().getUserAttribute(activity, () -> {
                    // The totals are read inside the callback, after getUserAttribute has run, not
                    // at the time withdrawal is called.
                    JSONObject jsonObject = new JSONObject();
                    //提现总次数
                    try {
                        jsonObject.put("withdraw_total", RiskControlAppInfo.withdraw_total);
                        //提现总金额
                        jsonObject.put("amount_total", RiskControlAppInfo.amount_total);
                    } catch (Exception e) {
                        // A failed put is only printed; SSUserCumulative still receives whatever
                        // fields were added before it.
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSUserCumulative(jsonObject);
                });
                RiskControlAppInfo.wx_commercial_tenant = withdrawDepositResult.getWxCommercialTenant();
            }

            private void onFailure(String errorMessage) {
                vchatWithdrawalCallBack.onFail();
            }
        });
    }

}
