/*
 * Holds one static, shared list of string maps that any caller can read or fill.
 */
package com.example.topon.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdInfo {

    public static List<Map<String, String>> placementIdInfo = new ArrayList<>();
    public AdInfo() {
    }
}
