package com.tencent.klevin.download;

import java.util.HashMap;
import java.util.Map;

/**
 * What to download and under which file name; built with {@link Builder}.
 */
public class DownloadRequest {
    public final String url;
    public final String fileName;
    public final DownloadType type;
    /** Carried with the task, e.g. "requestId" of the ad an APK belongs to. */
    public final Map<String, String> extras;
    /** False starts a paused task over instead of going on from its saved blocks. */
    public final boolean resumable;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        fileName = builder.fileName;
        type = builder.type;
        extras = builder.extras;
        resumable = builder.resumable;
    }

    @Override
    public String toString() {
        return "DownloadRequest{url=" + url + ", fileName=" + fileName + ", type=" + type + ", extras=" + extras + "}";
    }

    public static class Builder {
        private final String url;
        private String fileName;
        private DownloadType type = DownloadType.NORMAL;
        private final Map<String, String> extras = new HashMap<>();
        private boolean resumable;

        public Builder(String url) {
            this.url = url;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setType(DownloadType type) {
            this.type = type;
            return this;
        }

        public Builder putExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
