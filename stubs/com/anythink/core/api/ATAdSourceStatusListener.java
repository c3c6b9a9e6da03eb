/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the events of each ad source
 * of a load. The stand-in waterfall has one non-bidding source, so it sends attempt, then filled
 * or fail.
 */
package com.anythink.core.api;

public interface ATAdSourceStatusListener {
    void onAdSourceBiddingAttempt(ATAdInfo adInfo);

    void onAdSourceBiddingFilled(ATAdInfo adInfo);

    void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError);

    void onAdSourceAttempt(ATAdInfo adInfo);

    void onAdSourceLoadFilled(ATAdInfo adInfo);

    void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError);
}
