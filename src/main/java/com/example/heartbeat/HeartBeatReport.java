/*
 * Sends a heartbeat report once a minute on a background timer, and flattens a JSON object into a
 * key-sorted query-style string. The synchronized null check in start() means only the first call
 * creates the Timer and schedules the task; repeat calls add no second schedule.
 */
package com.example.heartbeat;

import com.example.net.ApiRequest;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class HeartBeatReport {


    /**
     * Null until start() first runs, so it also serves as the started flag.
     */
    private static Timer timer;

    /**
     * 心跳时间上报组件
     */
    public static synchronized void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // Runs immediately and then every 60 000 ms on the timer's own thread; later calls keep
        // this timer, whose reports carry the current user id.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ApiRequest.heartBeatReport();
            }
        }, 0, 60 * 1000);
    }

    /**
     * Joins the non-null entries in key order as key=value pairs, each followed by '&'. For
     * example, {"b":2,"a":"x","c":null} gives "a=x&b=2&", and an empty object gives "". Values are
     * not URL-encoded.
     */
    public static String jsonToString(JSONObject jsonObject) {
        Iterator iterator = jsonObject.keys();
//        TreeMap是按key来排序的
        Map<String, String> sortedParams = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            // isNull is true both for JSONObject.NULL values and for absent keys, so null entries
            // are dropped entirely rather than written as "key=null".
            if (jsonObject.isNull(key)) {
                continue;
            }
            sortedParams.put(key, jsonObject.optString(key));
        }
        String requestStr = "";
        for (String key : sortedParams.keySet()) {
            if (sortedParams.isEmpty()) {
                continue;
            }
            String value = sortedParams.get(key);
            try {
                requestStr += key + "=" + value + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestStr;
    }
}
