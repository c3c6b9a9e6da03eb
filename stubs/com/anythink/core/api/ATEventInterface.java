/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the receiver of extra ad
 * events (app downloads). Only the type is used.
 */
package com.anythink.core.api;

public interface ATEventInterface {
}
