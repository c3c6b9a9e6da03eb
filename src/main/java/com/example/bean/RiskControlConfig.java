/*
 * Gson-mapped set of risk-control switches, each kept as the raw string sent under its snake_case
 * key. Nothing here parses or checks the values, so callers compare the text themselves, and a key
 * missing from the JSON leaves its field null. The eleven fields cover login checks, account
 * checks for real name, anti-addiction and phone binding, ad-watching checks, an ad count and a
 * device-disable switch. Every field has a plain getter and setter with no conversion or default.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 风控开关配置
 */
public class RiskControlConfig {

    /**
     * The three login switches are keyed to simulator, more-open and exception cases; the three
     * ad-watching switches below mirror those cases.
     */
    @SerializedName("simulator_login_status")
    private String simulatorLoginStatus;
    @SerializedName("more_open_login_status")
    private String moreOpenLoginStatus;
    @SerializedName("exception_login_status")
    private String exceptionLoginStatus;
    @SerializedName("open_real_name_authentication_status")
    private String openRealNameAuthenticationStatus;
    /**
     * This string and the two around it gate account steps. A null value means the server sent no
     * key, which is distinct from any explicit value.
     */
    @SerializedName("anti_addiction_status")
    private String antiAddictionStatus;
    @SerializedName("mobile_phone_bind_status")
    private String mobilePhoneBindStatus;
    @SerializedName("simulator_watch_advertisement_status")
    private String simulatorWatchAdvertisementStatus;
    @SerializedName("more_open_watch_advertisement_status")
    private String moreOpenWatchAdvertisementStatus;
    @SerializedName("exception_device_watch_advertisement_status")
    private String exceptionDeviceWatchAdvertisementStatus;
    /**
     * Held as a string although the key names a number, so callers must parse it and handle null
     * or non-numeric text.
     */
    @SerializedName("exception_device_watch_advertisement_num")
    private String exceptionDeviceWatchAdvertisementNum;
    /**
     * Separate from the login and ad switches; its value is passed through as text like the rest.
     */
    @SerializedName("risk_device_disabled_status")
    private String riskDeviceDisabledStatus;

    /**
     * Accessors only copy the field, so any default or validation must happen where the config is
     * used.
     */
    public String getSimulatorLoginStatus() {
        return simulatorLoginStatus;
    }

    public void setSimulatorLoginStatus(String simulatorLoginStatus) {
        this.simulatorLoginStatus = simulatorLoginStatus;
    }

    public String getMoreOpenLoginStatus() {
        return moreOpenLoginStatus;
    }

    public void setMoreOpenLoginStatus(String moreOpenLoginStatus) {
        this.moreOpenLoginStatus = moreOpenLoginStatus;
    }

    public String getExceptionLoginStatus() {
        return exceptionLoginStatus;
    }

    public void setExceptionLoginStatus(String exceptionLoginStatus) {
        this.exceptionLoginStatus = exceptionLoginStatus;
    }

    public String getOpenRealNameAuthenticationStatus() {
        return openRealNameAuthenticationStatus;
    }

    public void setOpenRealNameAuthenticationStatus(String openRealNameAuthenticationStatus) {
        this.openRealNameAuthenticationStatus = openRealNameAuthenticationStatus;
    }

    public String getAntiAddictionStatus() {
        return antiAddictionStatus;
    }

    public void setAntiAddictionStatus(String antiAddictionStatus) {
        this.antiAddictionStatus = antiAddictionStatus;
    }

    public String getMobilePhoneBindStatus() {
        return mobilePhoneBindStatus;
    }

    public void setMobilePhoneBindStatus(String mobilePhoneBindStatus) {
        this.mobilePhoneBindStatus = mobilePhoneBindStatus;
    }

    public String getSimulatorWatchAdvertisementStatus() {
        return simulatorWatchAdvertisementStatus;
    }

    public void setSimulatorWatchAdvertisementStatus(String simulatorWatchAdvertisementStatus) {
        this.simulatorWatchAdvertisementStatus = simulatorWatchAdvertisementStatus;
    }

    public String getMoreOpenWatchAdvertisementStatus() {
        return moreOpenWatchAdvertisementStatus;
    }

    public void setMoreOpenWatchAdvertisementStatus(String moreOpenWatchAdvertisementStatus) {
        this.moreOpenWatchAdvertisementStatus = moreOpenWatchAdvertisementStatus;
    }

    public String getExceptionDeviceWatchAdvertisementStatus() {
        return exceptionDeviceWatchAdvertisementStatus;
    }

    public void setExceptionDeviceWatchAdvertisementStatus(String exceptionDeviceWatchAdvertisementStatus) {
        this.exceptionDeviceWatchAdvertisementStatus = exceptionDeviceWatchAdvertisementStatus;
    }

    public String getExceptionDeviceWatchAdvertisementNum() {
        return exceptionDeviceWatchAdvertisementNum;
    }

    public void setExceptionDeviceWatchAdvertisementNum(String exceptionDeviceWatchAdvertisementNum) {
        this.exceptionDeviceWatchAdvertisementNum = exceptionDeviceWatchAdvertisementNum;
    }

    public String getRiskDeviceDisabledStatus() {
        return riskDeviceDisabledStatus;
    }

    public void setRiskDeviceDisabledStatus(String riskDeviceDisabledStatus) {
        this.riskDeviceDisabledStatus = riskDeviceDisabledStatus;
    }
}
