// Stand-in for the ThinkingData analytics SDK, which no registry serves: the device and app facts
// the SDK attaches to events.
package cn.thinkingdata.android;

public class TDPresetProperties {

    public final String bundleId;
    public final String deviceId;
    public final String osVersion;
    public final String appVersion;

    TDPresetProperties(String bundleId, String deviceId, String osVersion, String appVersion) {
        this.bundleId = bundleId;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
    }
}
