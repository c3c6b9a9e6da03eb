/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the view of a banner ad of one
 * core placement. Loads complete asynchronously on the main thread; the ads are kept per placement
 * id (see StandInCore). When the view is attached to a window it takes a loaded ad, shows it and
 * reports onBannerShow; a click on the banner reports onBannerClicked, a click on its close button
 * onBannerClose. destroy() drops the ad and the listener.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInCore;

import java.util.List;
import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerExListener listener;
    private ATAdSourceStatusListener statusListener;
    private Map<String, Object> localExtra;
    private Map<String, Object> tkExtra;
    private ATAdInfo shownAd;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerExListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setTKExtra(Map<String, Object> tkExtra) {
        this.tkExtra = tkExtra;
    }

    public void loadAd() {
        StandInCore.load(placementId, StandInCore.FORMAT_BANNER, localExtra, statusListener, new StandInCore.LoadResult() {
            @Override
            public void onLoaded(ATAdInfo adInfo) {
                if (listener != null) {
                    listener.onBannerLoaded();
                }
            }

            @Override
            public void onFailed(AdError error) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return StandInCore.checkAdStatus(placementId);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return StandInCore.checkValidAdCaches(placementId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shownAd != null) {
            return;
        }
        shownAd = StandInCore.take(placementId, tkExtra);
        if (shownAd == null) {
            return;
        }
        TextView content = new TextView(getContext());
        content.setText(shownAd.getNetworkPlacementId());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClicked(shownAd);
                }
            }
        });
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText("\u00d7");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClose(shownAd);
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        if (listener != null) {
            listener.onBannerShow(shownAd);
        }
    }

    public void destroy() {
        listener = null;
        shownAd = null;
        setOnClickListener(null);
        removeAllViews();
    }
}
