// Stand-in for the Reyun TrackingIO SDK, which no registry serves: the settings Tracking starts
// with.
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
    public String oaidLibraryString;
}
