/*
 * Holds the string codes "0" to "4" that name each ad format and are passed to the loader calls,
 * plus two configuration key names.
 */
package com.anythink.publish.core.api;

public class APAdConst {
    public static class FORMAT {
        public static final String NATIVE = "0";
        public static final String REWARD_VIDEO = "1";
        public static final String BANNER = "2";
        public static final String INTERSTITIAL = "3";
        public static final String SPLASH = "4";
    }

    public static class KEY {
        public static final String DEFAULT_CONFIG = "default_config";
        public static final String FETCH_TIME_OUT = "fetch_timeout";
    }
}
