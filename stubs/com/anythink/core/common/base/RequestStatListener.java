/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the receiver of a load
 * request's statistics. Only the type is used; the stand-in keeps no request statistics.
 */
package com.anythink.core.common.base;

public interface RequestStatListener {
}
