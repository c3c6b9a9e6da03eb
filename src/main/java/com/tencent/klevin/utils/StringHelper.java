package com.tencent.klevin.utils;

public class StringHelper {

    /** True for null or blank text. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
