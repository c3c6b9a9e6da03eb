/*
 * Lists the SDK's own load and render errors, each pairing a numeric code with the short message
 * that loaders hand to listeners. Codes fall in ranges: the 1000s for setup, the 2000s for the ad
 * request and its response, and the 3000s for material and rendering.
 */
package com.tencent.klevin.ad.common;

/**
 * The SDK's own error codes, kept apart from the ad server's (which pass through as they are).
 */
public enum AdErrorCode {
    SDK_INIT_UNINITIALIZED(1000, "sdk not initialized"),
    SDK_NETWORK_NOTREACHABLE(1001, "network not reachable"),
    OAID_INIT_UNINITIALIZED(1002, "no device id (oaid or imei)"),
    SDK_INTERNAL_ERROR(1003, "sdk internal error"),
    AD_REQUEST_NULL_RESPONSE(2000, "empty ad response"),
    AD_REQUEST_FAILED(2001, "ad request failed"),
    AD_REQUEST_RESPONSE_PARSE_EXCEPTION(2002, "ad response unreadable"),
    AD_REQUEST_INTERRUPTED(2003, "ad request interrupted"),
    AD_REQUEST_TIMEOUT(2004, "ad load timed out"),
    AD_REQUEST_INVALID_RESPONSE(2005, "invalid ad response"),
    AD_REQUEST_NOADRESPONSE(2006, "no ad"),
    AD_REQUEST_PARSEDATA_FAIL(2007, "ad data invalid"),
    AD_IMAGE_DOWNLOAD_ERROR(3000, "ad material download failed"),
    AD_WEB_RENDER_TIMEOUT(3001, "web render timed out");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The constant with this code, or null. */
    public static AdErrorCode fromCode(int code) {
        // Scans all fourteen constants in declaration order. A code outside this list, such as a
        // server code of 500, falls through to null, so callers must check the result before using
        // it.
        for (AdErrorCode value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
