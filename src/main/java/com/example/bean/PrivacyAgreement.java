/*
 * Gson holder for privacy settings: an int status, two agreement links and a popup flag, all but
 * the status kept as strings.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class PrivacyAgreement {

    /**
     * A primitive int, so a missing key reads as 0 rather than null.
     */
    @SerializedName("privacy_agreement_status")
    private int status;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;
    @SerializedName("privacy_agreement_url")
    private String privacyPolicyUrl;
    /**
     * Kept as text although the key reads as a flag, so callers compare the string themselves;
     * null means the key was absent.
     */
    @SerializedName("is_permission_popup")
    private String isPermissionPopup;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public String getIsPermissionPopup() {
        return isPermissionPopup;
    }

    public void setIsPermissionPopup(String isPermissionPopup) {
        this.isPermissionPopup = isPermissionPopup;
    }

}
