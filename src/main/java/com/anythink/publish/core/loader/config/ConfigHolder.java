/*
 * Holds only string constants: the event names and result statuses that reports are tagged with.
 */
package com.anythink.publish.core.loader.config;

/**
 * Names used by the publish layer's reports.
 */
public final class ConfigHolder {
    /**
     * Private constructors here and in ReportKeys keep both classes from being instantiated.
     */
    private ConfigHolder() {
    }

    /** Event keys and statuses of ReportUtil.reportEvent. */
    public static final class ReportKeys {
        public static final String EVENT_LOAD = "load";
        public static final String EVENT_LOAD_RESULT = "load_result";
        public static final String EVENT_SHOW = "show";
        public static final String EVENT_IS_READY = "is_ready";

        public static final String STATUS_DEFAULT = "";
        public static final String STATUS_SUCCESS = "success";
        public static final String STATUS_FAIL = "fail";

        private ReportKeys() {
        }
    }
}
