package com.example.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * UTF-8 form/url encoding.
 */
public class UrlEncodeUtils {

    /**
     * A null value encodes as "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
