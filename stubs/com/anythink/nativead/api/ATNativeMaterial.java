/*
 * Stand-in for the ad-mediation core SDK, which no registry serves: the material of a
 * self-rendered native ad. The stand-in makes it from the filled ad: texts naming the ad source
 * and plain-colour images.
 */
package com.anythink.nativead.api;

import android.graphics.Bitmap;

import com.anythink.core.api.ATAdInfo;

public class ATNativeMaterial {
    private final ATAdInfo adInfo;
    private Bitmap mainImage;
    private Bitmap adLogo;

    ATNativeMaterial(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getTitle() {
        return "Ad " + adInfo.getAdsourceId();
    }

    public String getDescriptionText() {
        return "Ad for placement " + adInfo.getTopOnPlacementId();
    }

    public String getCallToActionText() {
        return "Learn more";
    }

    /** The advertiser / source line. */
    public String getAdFrom() {
        return adInfo.getNetworkPlacementId();
    }

    public synchronized Bitmap getMainImage() {
        if (mainImage == null) {
            mainImage = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
            mainImage.eraseColor(0xff000000 | (adInfo.getAdsourceId().hashCode() & 0xffffff));
        }
        return mainImage;
    }

    public synchronized Bitmap getAdLogo() {
        if (adLogo == null) {
            adLogo = Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888);
            adLogo.eraseColor(0xff808080);
        }
        return adLogo;
    }
}
