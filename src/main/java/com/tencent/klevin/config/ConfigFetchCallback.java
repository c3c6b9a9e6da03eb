/*
 * Handles the reply to the cloud config request. A usable conf is applied to AdConfigStore,
 * written to the cache file that ConfigLoader.loadConfig reads first, and then reported as
 * success. A transport failure, or any reply that does not reach that point, reports failure.
 */
package com.tencent.klevin.config;

import com.tencent.klevin.core.net.HttpResponse;
import com.tencent.klevin.core.net.HttpCall;
import com.tencent.klevin.core.net.HttpCallback;
import com.tencent.klevin.KlevinSdk;
import com.tencent.klevin.base.log.Logger;
import com.tencent.klevin.utils.FileHelper;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigFetchCallback implements HttpCallback {

    final ConfigLoader loader;

    final ConfigLoader.LoadListener listener;

    ConfigFetchCallback(ConfigLoader loader, ConfigLoader.LoadListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public void onFailure(HttpCall call, IOException e) {
        e.printStackTrace();
        ConfigLoader.notifyFailure(listener);
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse httpResponse) {
        try {
            // A missing response or body leaves response null, which skips to the failure report
            // at the end.
            String response = httpResponse != null && httpResponse.body() != null
                    ? httpResponse.body().string() : null;
            Logger.debug("KLEVINSDK_DefaultConfig", "config: " + response);
            // 成功后返回 json 格式的数据
            if (response != null) {
                JSONObject json = new JSONObject(response);
                // A missing code reads as -1 and is handled like any nonzero code: it is logged
                // with msg and reported as failure.
                int code = json.optInt("code", -1);
                if (code == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        // getString throws JSONException when match_rule, confName or conf is
                        // absent, so a data block lacking any of them ends as a failure.
                        String matchRule = data.getString("match_rule");
                        String confName = data.getString("confName");
                        Logger.info("KLEVINSDK_DefaultConfig", "match_rule: " + matchRule + ", confName: " + confName);
                        String conf = data.getString("conf");

                        // 将拉到的配置项保存到本地缓存中
                        File cachedConfigFile = new File(KlevinSdk.getInstance().getStorageDir(), ".AdConfigCloud");
                        // The raw conf replaces the cache only once it parses, so a conf that
                        // fails to parse leaves the cached config as it was.
                        if (AdConfigStore.getInstance().parseConfig(conf)) {
                            FileHelper.writeBytes(conf.getBytes("UTF-8"), cachedConfigFile, false);
                            ConfigLoader.notifySuccess(listener);
                            // This return is the only path that skips the failure report below, so
                            // each reply that reaches the end notifies the listener once.
                            return;
                        }
                    }
                } else {
                    Logger.error("KLEVINSDK_DefaultConfig", "code=" + code + ", msg=" + json.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ConfigLoader.notifyFailure(listener);
    }
}
