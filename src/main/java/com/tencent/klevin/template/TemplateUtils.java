/*
 * Helpers for web templates: literal placeholder substitution in a template string, and copying an
 * ad's template and creative URLs into the ReportParams object used for reporting.
 */
package com.tencent.klevin.template;

import android.text.TextUtils;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.utils.ReportParams;

import java.util.Map;

public class TemplateUtils {

    /**
     * Each non-empty key is replaced literally with String.replace (no regex) in map iteration
     * order, so later keys also match text inserted by earlier values. For example, "Hi {n}" with
     * {"{n}" -> "Ann"} gives "Hi Ann". data must be non-null, and a null value for a present key
     * makes replace throw. A null or empty template is returned as is.
     */
    public static String replacePlaceholders(String template, Map<String, String> data) {
        if (TextUtils.isEmpty(template)) {
            return template;
        }

        if (data.isEmpty()) {
            return template;
        }

        for (String key : data.keySet()) {
            String value = data.get(key);
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            template = template.replace(key, value);
        }
        return template;
    }

    /**
     * Fills the object returned by ReportParams.getInstance and returns it. It is returned
     * untouched when adInfo is null, and null is returned if getInstance gives null.
     */
    public static ReportParams buildReportParams(AdInfo adInfo) {
        ReportParams reportParams = ReportParams.getInstance();
        if (reportParams != null && adInfo != null) {
            reportParams.put("template", adInfo.getTemplate());
            reportParams.put("template_url", adInfo.getWebTemplateUrl());
            reportParams.put("endcard_template_url", adInfo.getEndcardTemplateUrl());
            reportParams.put("creative_url", adInfo.getCreativeUrl());
            reportParams.put("app_icon_url", adInfo.getAppIconUrl());
            // The icard icon is only reported when card info exists; otherwise an earlier ad's is
            // dropped.
            if (adInfo.getICardInfo() != null) {
                reportParams.put("icard_icon_url", adInfo.getICardInfo().getIconUrl());
            } else {
                reportParams.remove("icard_icon_url");
            }
        }
        return reportParams;
    }
}
