/*
 * Receives per-ad-source events in two parallel groups of three, one for bidding and one for
 * ordinary loads: an attempt, a fill, and a failure that carries an AdError.
 */
package com.anythink.publish.core.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface APAdSourceStatusListener {
    void onAdSourceBiddingAttempt(ATAdInfo atAdInfo);
    void onAdSourceBiddingFilled(ATAdInfo atAdInfo);
    void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError);

    void onAdSourceAttempt(ATAdInfo atAdInfo);
    void onAdSourceLoadFilled(ATAdInfo atAdInfo);
    void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError);
}
