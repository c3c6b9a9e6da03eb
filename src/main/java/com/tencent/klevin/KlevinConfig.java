package com.tencent.klevin;

/**
 * The host app's settings for the ad SDK, built with {@link Builder} and handed to
 * {@link KlevinManager#init}.
 */
public class KlevinConfig {
    private final String appId;
    private final String appVersion;
    private final String appBundle;
    private final boolean personalizeEnabled;
    private final boolean testEnv;
    private final CustomController customController;

    private KlevinConfig(Builder builder) {
        appId = builder.appId;
        appVersion = builder.appVersion;
        appBundle = builder.appBundle;
        personalizeEnabled = builder.personalizeEnabled;
        testEnv = builder.testEnv;
        customController = builder.customController;
    }

    /** The numeric app id the ad platform gave the host. */
    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /** The host app's package. */
    public String getAppBundle() {
        return appBundle;
    }

    public boolean isPersonalizeEnabled() {
        return personalizeEnabled;
    }

    /** True sends requests to the platform's test servers. */
    public boolean isTestEnv() {
        return testEnv;
    }

    public CustomController getCustomController() {
        return customController;
    }

    /**
     * What the host lets the SDK use, and the device ids it provides; the host overrides what it
     * allows or knows.
     */
    public static class CustomController {

        /** Whether ad pages may ask for the location. */
        public boolean isCanUseLocation() {
            return false;
        }

        /** The device's OAID as the host obtained it, or null. */
        public String getOaid() {
            return null;
        }
    }

    public static class Builder {
        private String appId;
        private String appVersion = "";
        private String appBundle = "";
        private boolean personalizeEnabled = true;
        private boolean testEnv;
        private CustomController customController = new CustomController();

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder appBundle(String appBundle) {
            this.appBundle = appBundle;
            return this;
        }

        public Builder personalizeEnabled(boolean enabled) {
            this.personalizeEnabled = enabled;
            return this;
        }

        public Builder testEnv(boolean testEnv) {
            this.testEnv = testEnv;
            return this;
        }

        public Builder customController(CustomController customController) {
            this.customController = customController;
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
