// Stand-in for the ThinkingData analytics SDK, which no registry serves: keeps and logs what is
// tracked (TRACKED_EVENTS, USER_PROPERTIES) instead of sending it, and hands back ids.
package cn.thinkingdata.android;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ThinkingAnalyticsSDK {

    private static final String TAG = "ThinkingAnalytics";

    public enum AutoTrackEventType {
        APP_START, APP_INSTALL, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK
    }

    /**
     * Gives properties that are read afresh for every tracked event.
     */
    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    /**
     * One tracked event: its name, the ids of who sent it and its properties, super properties
     * included.
     */
    public static class Event {
        public final String name;
        public final String distinctId;
        public final String accountId;
        public final JSONObject properties;

        Event(String name, String distinctId, String accountId, JSONObject properties) {
            this.name = name;
            this.distinctId = distinctId;
            this.accountId = accountId;
            this.properties = properties;
        }
    }

    /**
     * Every event tracked in this process, oldest first.
     */
    public static final List<Event> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<>());
    /**
     * The user profile as built by user_set, user_setOnce and user_add.
     */
    public static final JSONObject USER_PROPERTIES = new JSONObject();

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static volatile boolean trackLog = true;

    private final TDConfig config;
    private final String distinctId = UUID.randomUUID().toString();
    private final JSONObject superProperties = new JSONObject();
    private final Set<String> firstCheckKeys = new HashSet<>();
    private final List<AutoTrackEventType> autoTrackTypes = new ArrayList<>();
    private DynamicSuperPropertiesTracker dynamicSuperPropertiesTracker;
    private String accountId;

    private ThinkingAnalyticsSDK(TDConfig config) {
        this.config = config;
    }

    /**
     * Turns the logcat lines of this stand-in on or off; events are kept either way.
     */
    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    /**
     * One instance per app id.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK instance = INSTANCES.get(config.appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(config);
            INSTANCES.put(config.appId, instance);
            log("sharedInstance appId=" + config.appId + " serverUrl=" + config.serverUrl
                    + " mode=" + config.mode + " mutiprocess=" + config.mutiprocess);
        }
        return instance;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    /**
     * Records the event with the super properties, then the dynamic super properties, then its own
     * properties (a later one wins on the same key).
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        putAll(all, superProperties);
        if (dynamicSuperPropertiesTracker != null) {
            putAll(all, dynamicSuperPropertiesTracker.getDynamicSuperProperties());
        }
        putAll(all, properties);
        TRACKED_EVENTS.add(new Event(eventName, distinctId, accountId, all));
        log("track " + eventName + " " + all);
    }

    /**
     * Records the event only the first time its name and check id (the device id unless set) are
     * seen.
     */
    public synchronized void track(TDFirstEvent event) {
        String checkId = event.firstCheckId == null ? getDeviceId() : event.firstCheckId;
        if (firstCheckKeys.add(event.eventName + "\n" + checkId)) {
            track(event.eventName, event.properties);
        } else {
            log("skip first event " + event.eventName + " for " + checkId);
        }
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        putAll(superProperties, properties);
        log("setSuperProperties " + properties);
    }

    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        this.dynamicSuperPropertiesTracker = tracker;
    }

    /**
     * Notes the event types to collect automatically; this stand-in collects none by itself.
     */
    public synchronized void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        autoTrackTypes.addAll(eventTypeList);
        log("enableAutoTrack " + autoTrackTypes);
    }

    public void user_set(JSONObject properties) {
        synchronized (USER_PROPERTIES) {
            putAll(USER_PROPERTIES, properties);
        }
        log("user_set " + properties);
    }

    /**
     * Sets only the keys that have no value yet.
     */
    public void user_setOnce(JSONObject properties) {
        synchronized (USER_PROPERTIES) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!USER_PROPERTIES.has(key)) {
                    put(USER_PROPERTIES, key, properties.opt(key));
                }
            }
        }
        log("user_setOnce " + properties);
    }

    /**
     * Adds numeric values to the stored ones (missing counts as 0); non-numeric values are skipped.
     */
    public void user_add(JSONObject properties) {
        synchronized (USER_PROPERTIES) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = properties.opt(key);
                if (value instanceof Number) {
                    double sum = USER_PROPERTIES.optDouble(key, 0) + ((Number) value).doubleValue();
                    put(USER_PROPERTIES, key, sum);
                } else {
                    log("user_add skips non-numeric " + key + "=" + value);
                }
            }
        }
        log("user_add " + properties);
    }

    /**
     * A stable id from ANDROID_ID and the package name.
     */
    public String getDeviceId() {
        String androidId = Settings.Secure.getString(config.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = "td:" + androidId + ":" + config.context.getPackageName();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * A random id made when this instance was made.
     */
    public String getDistinctId() {
        return distinctId;
    }

    public synchronized void login(String accountId) {
        this.accountId = accountId;
        log("login " + accountId);
    }

    public synchronized void logout() {
        log("logout " + accountId);
        this.accountId = null;
    }

    public TDPresetProperties getPresetProperties() {
        String packageName = config.context.getPackageName();
        String appVersion = "";
        try {
            appVersion = config.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            log("no package info for " + packageName);
        }
        return new TDPresetProperties(packageName, getDeviceId(), Build.VERSION.RELEASE, appVersion);
    }

    private static void putAll(JSONObject target, JSONObject source) {
        if (source == null) {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(target, key, source.opt(key));
        }
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            log("bad value for " + key + ": " + e.getMessage());
        }
    }

    private static void log(String message) {
        if (trackLog) {
            Log.i(TAG, message);
        }
    }
}
