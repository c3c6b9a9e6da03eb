package com.anythink.publish.core.loader.tracking.constant;

/**
 * Report key and value of the banner's destroy.
 */
public final class EventConstants {
    public static final String DESTROY_KEY = "banner_destroy";
    public static final String DESTROY_VALUE = "destroy called";

    private EventConstants() {
    }
}
