/*
 * Gson holder for the is_play flag; a missing key leaves it at the default false.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class AdsControl {

    @SerializedName("is_play")
    private boolean isPlayAds;

    public boolean isPlayAds() {
        return isPlayAds;
    }

    public void setPlayAds(boolean playAds) {
        isPlayAds = playAds;
    }
}
