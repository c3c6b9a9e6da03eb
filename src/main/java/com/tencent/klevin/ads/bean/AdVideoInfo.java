/*
 * Immutable holder that only code in this package can build. The constructor wraps the plain cover
 * url in a new CoverInfo, so getCoverInfo() never returns null, though the url inside it may be
 * null. Width and height are stored exactly as given.
 */
package com.tencent.klevin.ads.bean;

/**
 * An ad's video: its url, size and cover image.
 */
public class AdVideoInfo {
    private final String url;
    private final int width;
    private final int height;
    private final CoverInfo coverInfo;

    AdVideoInfo(String url, int width, int height, String coverUrl) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.coverInfo = new CoverInfo(coverUrl);
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    public static class CoverInfo {
        private final String url;

        CoverInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
