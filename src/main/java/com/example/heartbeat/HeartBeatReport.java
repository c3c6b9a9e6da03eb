package com.example.heartbeat;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Sends a fixed 60-second play-time report to the server once a minute.
 */
public class HeartBeatReport {


    /**
     * 心跳时间上报组件
     */
    public static void start() {
        Timer timer = new Timer();
        // Runs immediately and then every 60 000 ms on the timer's own thread; each call to start
        // adds another timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(RiskControlAppInfo.online_url + "sdk/v1/user/game_times");

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setRequestMethod("PUT");
                    connection.setRequestProperty("content-type", "application/json");
                    connection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
                    connection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
                    connection.setRequestProperty("channel", HGRiskControlSystemCenter.channel);
                    connection.setRequestProperty("versionName", HGRiskControlSystemCenter.versionName);
                    connection.setRequestProperty("userId", RiskControlAppInfo.user_id);

                    // Opening the output stream is what makes this connection send a request body
                    // with the PUT.
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());

                    JSONObject send_obj = new JSONObject();
                    // The reported time is always "60", which matches the 60 * 1000 ms schedule
                    // period.
                    String time = "60";
                    send_obj.put("time", time);

                    os.write(send_obj.toString().getBytes("utf-8"));

                    InputStream is;
                    // Status 400 and above only has an error stream, so reading getInputStream
                    // there would throw.
                    if (connection.getResponseCode() >= 400) {
                        is = connection.getErrorStream();
                    } else {
                        is = connection.getInputStream();
                    }

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    String line;
                    String response = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    is.close();
                    reader.close();
                    response = new String(response.getBytes(), "utf-8");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null)
                        connection.disconnect();
                }


            }
        }, 0, 60 * 1000);
    }

    /**
     * Builds "k1=v1&k2=v2&" with keys in ascending order, skipping null values and leaving a
     * trailing '&'. For {"b":2,"a":1} it gives "a=1&b=2&". An empty object gives "".
     */
    public static String jsonToString(JSONObject jsonObject) {
        JSONObject paramJSON = new JSONObject();
        Iterator iterator = jsonObject.keys();
//        TreeMap是按key来排序的
        Map<String, String> paramJSONTemp = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });

        while (iterator.hasNext()) {
            String key = iterator.next().toString();
            if (jsonObject.isNull(key)) {
                continue;
            }
            paramJSONTemp.put(key, jsonObject.optString(key));
        }
        String requestStr = "";
        for (String key : paramJSONTemp.keySet()) {
            if (paramJSONTemp.isEmpty()) {
                continue;
            }
            String string = paramJSONTemp.get(key).toString();
            try {
                requestStr += key + "=" + string + "&";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestStr;
    }
}
