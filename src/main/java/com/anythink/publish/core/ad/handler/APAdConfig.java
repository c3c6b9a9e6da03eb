/*
 * Holds the banner size and load settings read from a caller-supplied extras map. Width and height
 * fall back to the given defaults, while the timeout and default config string are copied only
 * when present and parsable.
 */
package com.anythink.publish.core.ad.handler;

import android.text.TextUtils;

import java.util.Map;

public class APAdConfig {

    public String mUserId;
    public String mUserData;

    public int mWidth;
    public int mHeight;

    int fetchTimeout;

    String defaultConfig;


    /**
     * The map must be non-null, because the first lookups run outside any try. Values go through
     * toString(), so both the Integer 320 and the String "320" parse.
     */
    void parseLocalData(Map<String, Object> map, int defaultWidth, int defaultHeight) {
        String widthStr = "";
        if (map.get("key_width") != null) {
            widthStr = map.get("key_width").toString();
        }
        String heightStr = "";
        if (map.get("key_height") != null) {
            heightStr = map.get("key_height").toString();
        }

        // Defaults are assigned before parsing so that a bad value leaves them in place. For
        // example, "abc" throws inside the try and keeps defaultWidth, and "0" parses but is then
        // replaced by it.
        mWidth = defaultWidth;
        mHeight = defaultHeight;

        if (!TextUtils.isEmpty(widthStr)) {
            try {
                mWidth = Integer.parseInt(widthStr);
                if (mWidth <= 0) {
                    mWidth = defaultWidth;
                }
            } catch (Throwable e) {
            }
        }

        if (!TextUtils.isEmpty(heightStr)) {
            try {
                mHeight = Integer.parseInt(heightStr);
                if (mHeight <= 0) {
                    mHeight = defaultHeight;
                }
            } catch (Throwable e) {
            }
        }

        // A missing key makes toString() throw, and the catch swallows it, so fetchTimeout keeps
        // its prior value (0 on a new instance).
        try {
            fetchTimeout = Integer.parseInt(map.get("fetch_timeout").toString());
        } catch (Throwable e) {
        }

        try {
            defaultConfig = map.get("default_config").toString();
        } catch (Throwable e) {
        }

    }
}
