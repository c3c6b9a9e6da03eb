/*
 * Applies the SDK's common WebSettings to a web view. It sets a user agent ending in a KlevinSDK
 * suffix, application cache and database storage in SDK-provided directories, geolocation as
 * allowed by the host's custom controller, and DOM storage. WebViewFactory calls configure for
 * each web view it creates. A null settings object or a null context makes configure return before
 * anything is changed.
 */
package com.tencent.klevin.ads.widget.webview;

import android.content.Context;
import android.webkit.WebSettings;

import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.utils.DeviceInfo;

import java.io.File;

public class WebViewConfigurator {

    public static void configure(Context ctx, WebSettings webSettings) {
        if (webSettings == null) {
            return;
        }

        if (ctx == null) {
            Logger.warn("KLEVINSDK_WebSettings", "set common webview settings failed, context is null");
            return;
        }
        applyUserAgent(webSettings, buildUserAgentSuffix());

        //WebView 支持缓存
        String cacheDir = KlevinSdk.getInstance().getWebViewCacheDir().getAbsolutePath();
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(cacheDir);
        // 8 * 1024 * 1024 = 8,388,608 bytes (8 MiB) for the application cache.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCacheEnabled(true);

        //WebView 支持数据库
        File databaseDirFile = KlevinSdk.getInstance().getWebViewDatabaseDir();
        // A failure to create the directory is only logged; the path is still handed to the
        // settings below.
        if (!databaseDirFile.exists()) {
            if (!databaseDirFile.mkdirs()) {
                Logger.warn("KLEVINSDK_WebSettings", "create webview database dir failed");
            }
        }
        String databaseDir = databaseDirFile.getAbsolutePath();
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(databaseDir);

        // Location is enabled only when the host's custom controller allows it, and explicitly
        // disabled otherwise.
        if (KlevinSdk.getInstance().getConfig().getCustomController().isCanUseLocation()) {
            webSettings.setGeolocationEnabled(true);
        } else {
            webSettings.setGeolocationEnabled(false);
        }
        // The geolocation database shares the database directory and is set whether or not
        // geolocation is enabled.
        webSettings.setGeolocationDatabasePath(databaseDir);

        //WebView 支持 HTML5 存储
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * For an SDK version v this gives " KlevinSDK/v"; the leading space separates it from the base
     * user agent it is appended to.
     */
    public static String buildUserAgentSuffix() {
        StringBuilder sb = new StringBuilder(16);
        sb.append(" ").append("KlevinSDK").append("/").append(DeviceInfo.getSdkVersion());
        return sb.toString();
    }

    public static void applyUserAgent(WebSettings webSettings,
                                      String uaSuffix) {
        if (webSettings == null) {
            return;
        }
        // Takes the SDK's own context rather than the one passed to configure, then appends the
        // suffix.
        String newUserAgent = DeviceInfo.getUserAgent(KlevinSdk.getInstance().getContext(), true);
        newUserAgent += uaSuffix;
        webSettings.setUserAgentString(newUserAgent);
    }
}
