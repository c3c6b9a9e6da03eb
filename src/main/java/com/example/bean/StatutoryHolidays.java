/*
 * Gson holder for a holiday check: a boolean flag, the current time as a number and the next time
 * as unparsed text. Missing keys leave false, 0 and null.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class StatutoryHolidays {
    @SerializedName("is_holiday")
    private boolean holiday;
    @SerializedName("current_time")
    private long currentTime;
    @SerializedName("next_time")
    private String nextTime;

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getNextTime() {
        return nextTime;
    }

    public void setNextTime(String nextTime) {
        this.nextTime = nextTime;
    }
}
