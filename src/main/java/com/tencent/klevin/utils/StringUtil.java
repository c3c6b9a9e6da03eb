package com.tencent.klevin.utils;

public class StringUtil {

    /** True for an identifier worth sending: not empty and not all zeros. */
    public static boolean isValid(String id) {
        return id != null && !id.isEmpty() && !id.matches("0+");
    }
}
