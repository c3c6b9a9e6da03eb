/*
 * Gson holder for the wx_commercial_tenant key, which matches by name a static field of
 * RiskControlAppInfo.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class WithdrawDepositResult {

    @SerializedName("wx_commercial_tenant")
    private String wxCommercialTenant;

    public String getWxCommercialTenant() {
        return wxCommercialTenant;
    }

    public void setWxCommercialTenant(String wxCommercialTenant) {
        this.wxCommercialTenant = wxCommercialTenant;
    }

}
