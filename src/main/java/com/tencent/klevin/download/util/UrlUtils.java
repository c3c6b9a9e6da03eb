/*
 * Case-insensitive checks of a URL's scheme prefix; null matches neither.
 */
package com.tencent.klevin.download.util;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        return url != null && url.regionMatches(true, 0, "http://", 0, 7);
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https://", 0, 8);
    }
}
