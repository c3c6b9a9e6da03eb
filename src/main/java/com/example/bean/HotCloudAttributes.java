/*
 * Gson holder for eight ad attribution values, each read as a string under its snake_case key and
 * exposed through plain getters and setters. The keys match by name the attribution fields in
 * RiskControlAppInfo, from ad_account to behavior_name. Those fields default to empty strings,
 * while a field here stays null when its key is missing from the JSON.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class HotCloudAttributes {

    @SerializedName("ad_account")
    private String adAccount;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("media_account")
    private String mediaAccount;
    @SerializedName("delivery_channel")
    private String deliveryChannel;
    /**
     * Java names differ from the keys in casing and spelling, for example adgroup_name maps to
     * adGroupName. A field may be renamed while its SerializedName stays, but editing the
     * annotation changes which key is read.
     */
    @SerializedName("adgroup_name")
    private String adGroupName;
    @SerializedName("adcreative_id")
    private String adCreativeId;
    @SerializedName("adplan_name")
    private String adPlanName;
    @SerializedName("behavior_name")
    private String behaviorName;

    public String getAdAccount() {
        return adAccount;
    }

    public void setAdAccount(String adAccount) {
        this.adAccount = adAccount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMediaAccount() {
        return mediaAccount;
    }

    public void setMediaAccount(String mediaAccount) {
        this.mediaAccount = mediaAccount;
    }

    public String getDeliveryChannel() {
        return deliveryChannel;
    }

    public void setDeliveryChannel(String deliveryChannel) {
        this.deliveryChannel = deliveryChannel;
    }

    public String getAdGroupName() {
        return adGroupName;
    }

    public void setAdGroupName(String adGroupName) {
        this.adGroupName = adGroupName;
    }

    public String getAdCreativeId() {
        return adCreativeId;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public String getAdPlanName() {
        return adPlanName;
    }

    public void setAdPlanName(String adPlanName) {
        this.adPlanName = adPlanName;
    }

    public String getBehaviorName() {
        return behaviorName;
    }

    public void setBehaviorName(String behaviorName) {
        this.behaviorName = behaviorName;
    }
}
