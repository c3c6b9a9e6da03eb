/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the cache state of a
 * placement, as returned by checkAdStatus() (never null).
 */
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean ready;
    private final ATAdInfo topAdInfo;

    public ATAdStatusInfo(boolean ready, ATAdInfo topAdInfo) {
        this.ready = ready;
        this.topAdInfo = topAdInfo;
    }

    public boolean isReady() {
        return ready;
    }

    /** The cached ad that a show would take (the highest eCPM), or null when nothing is cached. */
    public ATAdInfo getATTopAdInfo() {
        return topAdInfo;
    }
}
