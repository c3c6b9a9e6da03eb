// Stand-in for the Reyun TrackingIO SDK, which no registry serves: keeps (EVENTS) and logs what is
// tracked instead of sending it.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracking {

    private static final String TAG = "Tracking";

    /**
     * One tracked call: its name and its arguments by name.
     */
    public static class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    /**
     * Every call since the process started, oldest first.
     */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    public static volatile InitParameters initParameters;

    /**
     * The application is ignored in this stub, unlike the Reyun SDK, which needs its context to
     * start; here init only keeps the parameters and records them as an event.
     */
    public static void initWithKeyAndChannelId(Application application, InitParameters parameters) {
        initParameters = parameters;
        record("init", "appKey", parameters.appKey, "channelId", parameters.channelId,
                "oaid", parameters.oaid, "oaidLibraryString", parameters.oaidLibraryString);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register", "accountId", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("loggedin", "accountId", accountId);
    }

    public static void setOrder(String orderId, String currencyType, float amount) {
        record("order", "orderId", orderId, "currencyType", currencyType, "amount", amount);
    }

    public static void setPayment(String orderId, String paymentType, String currencyType, float amount) {
        record("payment", "orderId", orderId, "paymentType", paymentType, "currencyType", currencyType,
                "amount", amount);
    }

    public static void setEvent(String eventName, Map<String, Object> extra) {
        record(eventName, "extra", extra);
    }

    public static void setAdShow(String platform, String adId, String price) {
        record("adshow", "platform", platform, "adId", adId, "price", price);
    }

    public static void setAdClick(String platform, String adId) {
        record("adclick", "platform", platform, "adId", adId);
    }

    public static void setPageDuration(String pageName, long duration) {
        record("page_duration", "pageName", pageName, "duration", duration);
    }

    public static void setAppDuration(long duration) {
        record("app_duration", "duration", duration);
    }

    public static void exitSdk() {
        record("exit");
    }

    private static void record(String name, Object... keyValues) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        Event event = new Event(name, params);
        EVENTS.add(event);
        Log.i(TAG, event.toString());
    }
}
