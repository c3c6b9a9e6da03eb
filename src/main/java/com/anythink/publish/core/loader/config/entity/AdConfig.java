package com.anythink.publish.core.loader.config.entity;

/**
 * Report keys and details of the native ad's actions.
 */
public class AdConfig {
    public static final String bindAdAction = "native_bind_ad";
    public static final String bindAdDetail = "bindAd called";
    public static final String destroyAction = "native_destroy";
    public static final String destroyDetail = "destroy called";
}
