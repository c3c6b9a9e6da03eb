/*
 * Immutable description of one APK download request: the URL, the ad it belongs to, whether to
 * download without asking, a scene label, and whether it came from a landing page. Callers set
 * values on a Builder and call build(), which copies the Builder's current values into the private
 * constructor. Changing the Builder afterwards therefore never alters an object that was already
 * built.
 */
package com.tencent.klevin.ads.bean;

public class ApkDownloadInfo {
    private String url;
    private boolean downloadDirectly;
    /**
     * This default is always overwritten by the constructor, so only the Builder's default of
     * "ad_download" takes effect; passing null to Builder.downloadSceneType replaces it with null.
     */
    private String downloadSceneType = "ad_download";
    private boolean isLandPage;
    private AdInfo adInfo;

    private ApkDownloadInfo(String url, AdInfo adInfo, boolean downloadDirectly, String downloadSceneType,
                            boolean isLandPage) {
        this.url = url;
        this.adInfo = adInfo;
        this.downloadDirectly = downloadDirectly;
        this.downloadSceneType = downloadSceneType;
        this.isLandPage = isLandPage;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getDownloadSceneType() {
        return downloadSceneType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloadDirectly() {
        return downloadDirectly;
    }

    public boolean isLandPage() {
        return isLandPage;
    }

    @Override
    public String toString() {
        // adInfo is left out of the text, so log lines show only the request's scalar fields.
        return "DownloadInfo=[url=" + url + ", downloadDirectly=" + downloadDirectly + ", downloadSceneType="
                + downloadSceneType + ", isLandPage=" + isLandPage + "]";
    }

    public static final class Builder {
        private String url;
        private AdInfo adInfo;
        private boolean downloadDirectly;
        private String downloadSceneType = "ad_download";
        private boolean isLandPage;

        public Builder adInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
            return this;
        }

        /**
         * Nothing is validated, so url and adInfo stay null when they were never set.
         */
        public ApkDownloadInfo build() {
            return new ApkDownloadInfo(url, adInfo, downloadDirectly, downloadSceneType, isLandPage);
        }

        public Builder downloadDirectly(boolean downloadDirectly) {
            this.downloadDirectly = downloadDirectly;
            return this;
        }

        public Builder downloadSceneType(String downloadSceneType) {
            this.downloadSceneType = downloadSceneType;
            return this;
        }

        public Builder isLandPage(boolean isLandPage) {
            this.isLandPage = isLandPage;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

    }
}
