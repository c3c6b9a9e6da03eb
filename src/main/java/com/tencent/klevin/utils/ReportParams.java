package com.tencent.klevin.utils;

import java.util.HashMap;

/**
 * The shared parameters of the ad being reported (template, material urls...), by name.
 */
public class ReportParams extends HashMap<String, Object> {
    private static final ReportParams INSTANCE = new ReportParams();

    public static ReportParams getInstance() {
        return INSTANCE;
    }
}
