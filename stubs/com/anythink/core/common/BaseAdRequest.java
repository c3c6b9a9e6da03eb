/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: a load request of a placement:
 * the listener of its result and the local extras it carries.
 */
package com.anythink.core.common;

import com.anythink.core.common.base.AdLoadListener;

import java.util.Map;

public class BaseAdRequest {
    public AdLoadListener loadListener;
    public Map<String, Object> extraMap;
}
