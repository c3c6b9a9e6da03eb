/*
 * Runs a device risk check and turns the server's verdict into an allow-or-refuse login decision.
 * initEquipmentJudgment stores the activity and the logging flag, then sends the query id through
 * ApiRequest.deviceRiskJudgment. A successful response records a "use_digitalunion" event with the
 * device and cheat types. It then allows login when the returned data is true and refuses with
 * code 0 when it is false. An unsuccessful response or a request error refuses with code 1.
 */
package com.example.equipmentjudgment;

import android.app.Activity;

import com.example.HGRiskControlSystem.callback.EquipmentControlCallBack;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskDeviceResponseModel;
import com.example.equipmentjudgment.bean.EquipmentJudgmentSetting;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallback;

import org.json.JSONObject;

public class EquipmentJudgmentCenter {

    private static EquipmentJudgmentCenter instance;
    Activity activity;


    /**
     * Created on the first call and reused on every later call.
     */
    public static EquipmentJudgmentCenter getInstance() {
        if (instance == null) {
            instance = new EquipmentJudgmentCenter();
        }
        return instance;
    }

    public void initEquipmentJudgment(Activity context, String queryId, boolean is_log, EquipmentControlCallBack equipmentControlCallBack) {
        this.activity = context;
        // Writes a shared static flag, so the change affects every later reader of
        // EquipmentJudgmentSetting.is_log.
        EquipmentJudgmentSetting.is_log = is_log;
        ApiRequest.deviceRiskJudgment(context, queryId, new RequestCallback<RiskDeviceResponseModel>() {
            @Override
            public void onResponse(RiskDeviceResponseModel riskDeviceResponseModel) {
                if (riskDeviceResponseModel.isSuccessful()) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("device_type", riskDeviceResponseModel.getType().getDeviceType());
                        properties.put("cheat_type", riskDeviceResponseModel.getType().getCheatType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("use_digitalunion", properties);
                    onSuccess(riskDeviceResponseModel.getData());
                } else {
                    // The message is passed on, but onFailure ignores it, so the caller only ever
                    // sees code 1.
                    onFailure(riskDeviceResponseModel.getMessage());
                }

            }

            @Override
            public void onError(String errorMessage) {
                onFailure(errorMessage);
            }

            private void onSuccess(Boolean response) {
                // The Boolean is unboxed here, so the response data must be non-null.
                if (response) {
                    equipmentControlCallBack.allowLogin();
                } else {
                    // Code 0 means the server gave a negative verdict; code 1 below means no
                    // usable verdict came back.
                    equipmentControlCallBack.refuseLogin(0);
                }
            }

            private void onFailure(String errorMessage) {
                equipmentControlCallBack.refuseLogin(1);
            }
        });
    }
}
