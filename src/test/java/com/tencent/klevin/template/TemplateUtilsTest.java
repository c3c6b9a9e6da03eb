/*
 * Checks two TemplateUtils helpers under Robolectric: placeholder substitution in an HTML
 * template, and the report parameters built from a parsed AdInfo whose web template URL is set.
 */
package com.tencent.klevin.template;

import com.tencent.klevin.ads.bean.AdInfo;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.ReportParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TemplateUtilsTest {

    @Test
    public void placeholdersAreReplacedLiterally() {
        Map<String, String> data = new LinkedHashMap<>();
        // The value "$1" would become a group reference under regex replacement, so getting it
        // back unchanged shows the substitution is literal.
        data.put("{title}", "Ship $1");
        // An empty key must leave the output unchanged; its value must not be inserted anywhere.
        data.put("", "never");
        assertEquals("<h1>Ship $1</h1><p>Ship $1</p>", TemplateUtils.replacePlaceholders("<h1>{title}</h1><p>{title}</p>", data));
        assertEquals("", TemplateUtils.replacePlaceholders("", data));
    }

    @Test
    public void reportParamsDescribeTheAd() {
        Sspservice.Ad ad = new Sspservice.Ad();
        ad.adId = "ad-1";
        ad.template = 201;
        ad.creativeUrl = "http://127.0.0.1/material/1.png";
        ad.icardIconUrl = "http://127.0.0.1/icon.png";
        AdInfo adInfo = new AdInfo("req-1", 1, ad);
        adInfo.parse();
        adInfo.setWebTemplateUrl("http://127.0.0.1/template/201");
        ReportParams params = TemplateUtils.buildReportParams(adInfo);
        assertEquals(201L, params.get("template"));
        assertEquals("http://127.0.0.1/template/201", params.get("template_url"));
        assertEquals("http://127.0.0.1/material/1.png", params.get("creative_url"));
        assertEquals("http://127.0.0.1/icon.png", params.get("icard_icon_url"));
        // No app icon was set on the ad, so this parameter is an empty string, not null.
        assertEquals("", params.get("app_icon_url"));
    }
}
