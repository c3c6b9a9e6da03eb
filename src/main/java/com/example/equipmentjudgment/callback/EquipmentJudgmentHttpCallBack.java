/*
 * Receives a request result as a JSONObject through success or failure.
 */
package com.example.equipmentjudgment.callback;

import org.json.JSONObject;

public interface EquipmentJudgmentHttpCallBack {
    void onSuccess(JSONObject data);

    void onFailure(JSONObject error);
}
