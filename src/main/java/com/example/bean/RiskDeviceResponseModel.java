/*
 * Server response whose Boolean data, status and message come from StandardResponseModel, plus a
 * nested Type with numeric device details. Gson fills Type from device_type, cheat_type and
 * duplicate_times. Both toString methods print every value.
 */
package com.example.bean;

import com.google.gson.annotations.SerializedName;

public class RiskDeviceResponseModel extends StandardResponseModel<Boolean> {

    /**
     * Has no SerializedName, so Gson reads it from a key named exactly type under its default
     * naming. When that key is absent it stays null and toString prints null.
     */
    private Type type;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static class Type {
        @SerializedName("device_type")
        private int deviceType;
        @SerializedName("cheat_type")
        private int cheatType;
        /**
         * A long, so counts above 2147483647 still fit.
         */
        @SerializedName("duplicate_times")
        private long duplicateTimes;

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getCheatType() {
            return cheatType;
        }

        public void setCheatType(int cheatType) {
            this.cheatType = cheatType;
        }

        public long getDuplicateTimes() {
            return duplicateTimes;
        }

        public void setDuplicateTimes(long duplicateTimes) {
            this.duplicateTimes = duplicateTimes;
        }

        @Override
        public String toString() {
            return "Type{" +
                    "deviceType=" + deviceType +
                    ", cheatType=" + cheatType +
                    ", duplicateTimes=" + duplicateTimes +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "RiskDeviceResponseModel{" +
                "status=" + getStatus() +
                ", message='" + getMessage() + '\'' +
                ", data=" + getData() +
                ", type=" + type +
                '}';
    }
}
