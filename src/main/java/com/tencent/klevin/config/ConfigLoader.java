/*
 * Loads ad settings into AdConfigStore from local files and fetches fresh ones from the config
 * server. loadConfig works in place: it tries the cached cloud copy first, then a default file
 * created from the bundled asset when absent. fetchCloudConfig hands its result to
 * ConfigFetchCallback, which refreshes that cache. Both report through the static notify helpers,
 * which ignore a null listener.
 */
package com.tencent.klevin.config;

import android.content.Context;

import com.tencent.klevin.core.net.HttpClient;
import com.tencent.klevin.core.net.HttpRequest;
import com.tencent.klevin.core.net.RequestFlags;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.utils.StringHelper;
import com.tencent.klevin.utils.FileHelper;
import com.tencent.klevin.utils.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>广告配置加载工具类.
 * <p>首先读取本地上一次云控保存的广告配置缓存，如果没有则读取 asset 目录下的广告默认配置项
 */
public class ConfigLoader {

    private volatile static ConfigLoader instance;
    /** The config server; runs point it at a local stand-in. */
    public static String configHost = "https://api.adsdk.example/";

    private ConfigLoader() {}

    public static ConfigLoader getInstance() {
        if (instance == null) {
            synchronized (ConfigLoader.class) {
                if (instance == null) {
                    instance = new ConfigLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 加载广告默认配置项
     *
     * @param listener 回调
     */
    public void loadConfig(Context context, LoadListener listener) {
        // load cloud cached ad-config
        File cachedConfigFile = new File(KlevinSdk.getInstance().getStorageDir(), ".AdConfigCloud");
        // An empty or unparsable cache falls through to the default file, whose parse resets every
        // section again.
        if (applyConfigFile(cachedConfigFile)) {
            notifySuccess(listener);
            return;
        }

        // fallback to the default ad-config
        File defaultConfigFile = new File(KlevinSdk.getInstance().getStorageDir(), "AdConfig");
        // The asset is copied only when the file is missing, so a default file that exists but
        // does not parse is never replaced and the call reports failure.
        if (!defaultConfigFile.exists()) {
            copyAssetConfig(context, defaultConfigFile);
        }

        if (applyConfigFile(defaultConfigFile)) {
            notifySuccess(listener);
            return;
        }

        // Each path through this method ends in exactly one listener call.
        notifyFailure(listener);
    }

    /**
     * 拉取广告配置项
     */
    public void fetchCloudConfig(Context context, final LoadListener listener) {
        // The test environment uses a fixed host. Otherwise configHost is used, which can be
        // reassigned because it is public and static.
        String hostUrl = KlevinSdk.getInstance().getConfig().isTestEnv() ? "https://test.api.adsdk.example/" : configHost;
        String cloudCtrlUrl = hostUrl + "api/ad_conf/read?os=android&sdk_ver=" + DeviceInfo.getSdkVersion() + "&media_app_id=" + KlevinSdk.getInstance().getConfig().getAppId();
        Logger.debug("KLEVINSDK_DefaultConfig", "cloudCtrlUrl:" + cloudCtrlUrl);
        HttpRequest request = new HttpRequest.Builder().url(cloudCtrlUrl).get().build();
        RequestFlags.set(request, -5);
        HttpClient.newCall(request).enqueue(new ConfigFetchCallback(this, listener));
    }

    /**
     * 将配置文件并应用到内存缓存中
     *
     * @param file 文件对象
     * @return 成功返回true 否则返回false
     */
    private boolean applyConfigFile(File file) {
        String source = FileHelper.readText(file);
        // Empty text is rejected before parsing, so it returns false without touching
        // AdConfigStore.
        if (StringHelper.isEmpty(source)) return false;
        return AdConfigStore.getInstance().parseConfig(source);
    }

    /**
     * 复制默认的广告配置文件
     *
     * @param context 上下文
     * @param file    文件对象
     */
    private void copyAssetConfig(Context context, File file) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("klevin/AdConfig");
            // When the file cannot be created, nothing is copied and no error is raised.
            if (FileHelper.createFile(file)) {
                outputStream = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
            }
        } catch (IOException ignored) {
        } finally {
            // Both streams are closed whether or not the copy threw, and copy errors are swallowed
            // rather than reported to the caller.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Package-private and static so ConfigFetchCallback reports through the same null check.
     */
    static void notifySuccess(LoadListener listener) {
        if (listener != null) {
            listener.onLoadSuccess();
        }
    }

    static void notifyFailure(LoadListener listener) {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * onLoadSuccess means AdConfigStore now holds freshly parsed settings.
     */
    public interface LoadListener {
        void onLoadSuccess();
        void onLoadFailed();
    }
}
