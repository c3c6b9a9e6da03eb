/*
 * Carries extra data for a successful load, holding only which path filled the ad, as one of the
 * FilledSource integer codes.
 */
package com.anythink.publish.core.api;

public class APExtraInfo {
    /**
     * This stays 0, which equals FilledSource.UNKNOWN, until setFilledSource is called.
     */
    private int mFilledSource;

    public void setFilledSource(int filledSource) {
        mFilledSource = filledSource;
    }
    /**
     * HIGH_PRICE 从高价池填充
     * NORMAL 从正常加载的广告源填充
     */
    public int getFilledSource() {
        return mFilledSource;
    }


    public static class FilledSource {
        /**
         * 未知来源
         */
        public static final int UNKNOWN = 0;
        /**
         * 从高价池
         */
        public static final int HIGH_PRICE = 1;

        /**
         * 从普通流程
         */
        public static final int NORMAL = 2;
    }
}
