/*
 * Downloads H5 templates by url through HttpClient's enqueued calls. Each good page is kept both
 * in a concurrent in-memory map and in a file under the SDK's storage, named by the url's hash.
 * loadTemplate reports each outcome to SspReporter with the elapsed milliseconds, then calls one
 * of the callback's two methods. getCachedTemplate serves the fallback: memory first, then the
 * file, putting a file hit back into the map. Every storage path comes from KlevinSdk's context,
 * so init must have run first.
 */
package com.tencent.klevin.ad.template;

import android.text.TextUtils;

import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.core.net.HttpCall;
import com.tencent.klevin.core.net.HttpCallback;
import com.tencent.klevin.core.net.HttpClient;
import com.tencent.klevin.core.net.HttpRequest;
import com.tencent.klevin.core.net.HttpResponse;
import com.tencent.klevin.core.report.SspReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.FileHelper;
import com.tencent.klevin.utils.HashUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the ads' H5 templates from the template server and keeps the last copy of each, in memory
 * and in the SDK's storage, for when a later fetch fails.
 */
public class WebTemplateManager {
    private static final String LOG_TAG = "KLEVINSDK_webTemplate";
    private static final WebTemplateManager INSTANCE = new WebTemplateManager();

    /**
     * Keyed by template url. It is a ConcurrentHashMap because loadTemplate's callbacks and
     * getCachedTemplate can run on different threads.
     */
    private final Map<String, String> templates = new ConcurrentHashMap<>();

    public static WebTemplateManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the template in the background; the callback runs on the fetching thread. */
    public void loadTemplate(final String url, final String requestId, final Sspservice.Position position,
                             final TemplateCallback callback) {
        // The start time for the load duration that both the success and the error report carry,
        // cast to int milliseconds.
        final long start = System.currentTimeMillis();
        HttpClient.newCall(new HttpRequest.Builder().url(url).get().build()).enqueue(new HttpCallback() {
            @Override
            public void onFailure(HttpCall call, IOException e) {
                failed(e.toString());
            }

            @Override
            public void onResponse(HttpCall call, HttpResponse response) {
                String html = response.body().string();
                // A 200 with an empty body is treated like an HTTP error, so an empty page never
                // replaces a good cached copy in memory or on disk.
                if (response.code() != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(html)) {
                    failed("HTTP " + response.code());
                    return;
                }
                templates.put(url, html);
                // Writing the page to the url's file lets getCachedTemplate find it even when the
                // map is empty, such as in a new process.
                FileHelper.writeBytes(response.body().bytes(), cacheFile(url), false);
                SspReporter.report("Template", requestId, "template_load", 0, "", url, 0, "", "success",
                        position, (int) (System.currentTimeMillis() - start));
                callback.onGetTemplateSuccess(html);
            }

            private void failed(String reason) {
                Logger.warn(LOG_TAG, "template " + url + " failed: " + reason);
                SspReporter.report("Template", requestId, "template_load", -1, reason, url, 0, "", "error",
                        position, (int) (System.currentTimeMillis() - start));
                callback.onGetTemplateFailed();
            }
        });
    }

    /** The last template fetched from this url, or null. */
    public String getCachedTemplate(String url) {
        String html = templates.get(url);
        if (html == null) {
            html = FileHelper.readText(cacheFile(url));
            // An empty read means there is no usable copy on disk, and it is reported as null.
            if (html.isEmpty()) {
                return null;
            }
            // A disk hit goes back into the map, so the next lookup for this url skips the file.
            templates.put(url, html);
        }
        return html;
    }

    private static File cacheFile(String url) {
        // Files sit in the storage dir's "template" folder, named by HashUtil.hash of the url.
        // AdInfo names its material files the same way.
        return new File(new File(KlevinSdk.getInstance().getStorageDir(), "template"), HashUtil.hash(url));
    }

    public interface TemplateCallback {
        void onGetTemplateSuccess(String template);

        void onGetTemplateFailed();
    }
}
