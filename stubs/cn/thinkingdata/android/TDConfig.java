// Stand-in for the ThinkingData analytics SDK, which no registry serves: keeps the settings the
// SDK instance is made from.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {

    public enum ModeEnum {
        NORMAL
    }

    private static final Map<String, TDConfig> INSTANCES = new HashMap<>();

    final Context context;
    final String appId;
    final String serverUrl;
    boolean mutiprocess;
    ModeEnum mode = ModeEnum.NORMAL;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * One config per app id; a later call with the same app id returns the first one.
     */
    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = INSTANCES.get(appId);
        if (config == null) {
            config = new TDConfig(context, appId, serverUrl);
            INSTANCES.put(appId, config);
        }
        return config;
    }

    public void setMutiprocess(boolean mutiprocess) {
        this.mutiprocess = mutiprocess;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
