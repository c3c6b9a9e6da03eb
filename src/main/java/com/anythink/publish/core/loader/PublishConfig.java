package com.anythink.publish.core.loader;

public class PublishConfig {
    private static volatile PublishConfig instance;

    /** The address of the strategy request; a test may point it at a local server. */
    public static volatile String configUrl = "https://aa.northpeak.example/v2/open/cp_app";

    private PublishConfig() {
    }

    public static PublishConfig getInstance() {
        if (instance == null) {
            synchronized (PublishConfig.class) {
                if (instance == null) {
                    instance = new PublishConfig();
                }
            }
        }
        return instance;
    }

    public static String getConfigUrl() {
        return configUrl;
    }

}
