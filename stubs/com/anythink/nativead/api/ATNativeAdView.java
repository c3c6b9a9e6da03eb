/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the container a native ad is
 * rendered into.
 */
package com.anythink.nativead.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }

    /** Inflated from a layout. */
    public ATNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
