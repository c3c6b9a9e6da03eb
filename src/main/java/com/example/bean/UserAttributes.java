/*
 * Gson holder for twelve user profile and activity values, each read as a string under a
 * snake_case key. The keys match by name static fields of RiskControlAppInfo such as phone_number,
 * first_ad and total_duration. Values that look numeric, such as totals, level and duration,
 * arrive as text, so callers parse them and must allow for null when a key is missing. Every
 * accessor is a plain pass-through with no conversion.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class UserAttributes {
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("register_time")
    private String registerTime;
    @SerializedName("real_name")
    private String realName;
    @SerializedName("wechat_id")
    private String wechatId;
    @SerializedName("first_ad")
    private String firstAd;
    @SerializedName("last_ad")
    private String lastAd;
    /**
     * The counts and sums from ad_total through total_duration are strings here. For example "3"
     * must be parsed before arithmetic, and "" or null fails parsing.
     */
    @SerializedName("ad_total")
    private String adTotal;
    @SerializedName("total_points")
    private String totalPoints;
    @SerializedName("withdraw_total")
    private String withdrawTotal;
    @SerializedName("amount_total")
    private String amountTotal;
    @SerializedName("current_level")
    private String currentLevel;
    @SerializedName("total_duration")
    private String totalDuration;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getFirstAd() {
        return firstAd;
    }

    public void setFirstAd(String firstAd) {
        this.firstAd = firstAd;
    }

    public String getLastAd() {
        return lastAd;
    }

    public void setLastAd(String lastAd) {
        this.lastAd = lastAd;
    }

    public String getAdTotal() {
        return adTotal;
    }

    public void setAdTotal(String adTotal) {
        this.adTotal = adTotal;
    }

    public String getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(String totalPoints) {
        this.totalPoints = totalPoints;
    }

    public String getWithdrawTotal() {
        return withdrawTotal;
    }

    public void setWithdrawTotal(String withdrawTotal) {
        this.withdrawTotal = withdrawTotal;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    public String getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(String currentLevel) {
        this.currentLevel = currentLevel;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }
}
