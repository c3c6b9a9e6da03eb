/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: an error of a load or a show.
 * Made by ErrorCode.getErrorCode.
 */
package com.anythink.core.api;

public class AdError {
    private final String code;
    private final String platformCode;
    private final String platformMSG;

    AdError(String code, String platformCode, String platformMSG) {
        this.code = code == null ? "" : code;
        this.platformCode = platformCode == null ? "" : platformCode;
        this.platformMSG = platformMSG == null ? "" : platformMSG;
    }

    public String getCode() {
        return code;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformMSG() {
        return platformMSG;
    }

    public String getFullErrorInfo() {
        return "code=" + code + ", platformCode=" + platformCode + ", platformMSG=" + platformMSG;
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}
