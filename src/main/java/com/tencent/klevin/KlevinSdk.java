package com.tencent.klevin;

import android.content.Context;

import java.io.File;

/**
 * The SDK's state: the app context and the host's config, whether the start finished, and the
 * SDK's folders.
 */
public class KlevinSdk {
    private static final KlevinSdk INSTANCE = new KlevinSdk();

    private volatile Context context;
    private volatile KlevinConfig config;
    private volatile boolean initialized;

    public static KlevinSdk getInstance() {
        return INSTANCE;
    }

    void init(Context context, KlevinConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Context getContext() {
        return context;
    }

    public KlevinConfig getConfig() {
        return config;
    }

    /** The OAID the host provided, or "". */
    public String getOaid() {
        String oaid = config != null ? config.getCustomController().getOaid() : null;
        return oaid != null ? oaid : "";
    }

    /** The SDK's files: configs, templates, materials. */
    public File getStorageDir() {
        return dir(new File(context.getFilesDir(), "klevin"));
    }

    public File getWebViewCacheDir() {
        return dir(new File(context.getCacheDir(), "klevin_webview"));
    }

    public File getWebViewDatabaseDir() {
        return new File(getStorageDir(), "webview_db");
    }

    private static File dir(File dir) {
        dir.mkdirs();
        return dir;
    }
}
