/*
 * Gson holder that maps the ad_scene_id key of a response to adSceneId.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class AdSceneId {

    @SerializedName("ad_scene_id")
    private String adSceneId;

    public String getAdSceneId() {
        return adSceneId;
    }

    public void setAdSceneId(String adSceneId) {
        this.adSceneId = adSceneId;
    }
}
