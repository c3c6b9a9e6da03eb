/*
 * Gson holder that maps the ecpm_api key to ecpm, kept as unparsed text.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class TopOnResult {
    @SerializedName("ecpm_api")
    private String ecpm;

    public String getEcpm() {
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
