package com.anythink.publish.core.loader;

public class PublishConfig {
    private static volatile PublishConfig instance;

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
        return "https://aa.northpeak.example/v2/open/cp_app";
    }

}
