/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the factory of AdError.
 */
package com.anythink.core.api;

public class ErrorCode {
    private ErrorCode() {
    }

    /**
     * @param code         the error code, e.g. "4001"
     * @param platformCode the code given by the ad network or the server, "" when none
     * @param msg          the description
     */
    public static AdError getErrorCode(String code, String platformCode, String msg) {
        return new AdError(code, platformCode, msg);
    }
}
