/*
 * Runs one HTTP GET or POST on a background thread with AsyncTask and hands the JSON result to a
 * TouristLoginHttpCallBack. connect stores the callback, builds the request data from a JSONObject
 * and calls execute with the url, data and method name. For GET the data is the URL-encoded JSON
 * text; for POST it is a sorted key=value& form string. doInBackground picks beginGetRequest or
 * beginPostRequest, and each returns a ResponeResult: status 0 with the body once a body was read,
 * or -1 with the exception message. onPostExecute then parses that body on the main thread and
 * calls onSuccess or onFailure.
 */
package com.example.tourist.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.tourist.callback.TouristLoginHttpCallBack;
import com.example.utils.ResponeResult;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步网络请求，获取结果
 */

public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
    /**
     * Log tag for every message here, including those from the static jsonToString.
     */
    static String TAG = "touristLogin";
    /**
     * Set by connect before execute and read later by onPostExecute on the main thread.
     */
    TouristLoginHttpCallBack touristLoginHttpCallBack;
    Activity activity;
    /**
     * GET请求操作
     *
     * @param urlAddress 地址
     * @return 请求结果
     */
    ResponeResult beginGetRequest(String urlAddress, String parame) {
        // Starts at -1 and becomes 0 only after the whole body is read, so an IOException at any
        // earlier step leaves -1 with the exception message as the result.
        ResponeResult respEntity = new ResponeResult(-1);

        HttpURLConnection urlConnection = null;
        try {
            URL url  = new URL(parame == null ? urlAddress : urlAddress + "?" + parame);
            urlConnection = (HttpURLConnection) url.openConnection();
            // A 3-second connect or read timeout surfaces as an IOException and lands in the catch
            // below.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-type", "application/json");
            // Header values are read from static fields at the moment the request is built.
            urlConnection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
            urlConnection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
            urlConnection.setRequestProperty("channel", HGRiskControlSystemCenter.channel);
            urlConnection.setRequestProperty("versionName", HGRiskControlSystemCenter.versionName);
            urlConnection.setRequestProperty("userId", RiskControlAppInfo.user_id);
            InputStream in;
            // For codes of 400 or above the body comes from the error stream, so an HTTP error
            // still yields status 0 with the server's body.
            if (urlConnection.getResponseCode() >= 400) {
                in = urlConnection.getErrorStream();
            } else {
                in = urlConnection.getInputStream();
            }
            // getErrorStream can return null when there is no body; the empty stream then gives an
            // empty string as the result.
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            String response = "";
            // readLine drops line terminators, so a multi-line body is joined without newlines.
            while ((line = reader.readLine()) != null) {
                response = response + line;
            }
            in.close();
            reader.close();
            String dataStr = new String(response.getBytes(), "utf-8");
            Log.d(TAG, "服务器数据:" + dataStr);
            // Status 0 only means a body was read; the server's own "status" field is checked in
            // onPostExecute.
            respEntity.setStatus(0);
            respEntity.setResult(dataStr);

        } catch (IOException e) {
            respEntity.setResult(e.getLocalizedMessage());
        } finally {
            // Runs in finally, so the connection is released both after success and after an
            // IOException.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return respEntity;
    }

    /**
     * 请求方式：POST
     *
     * @param urlAddress 地址
     * @param postString 请求内容
     * @return 结果
     */

    ResponeResult beginPostRequest(String urlAddress, String postString) {
        // Same -1/0 contract as beginGetRequest.
        ResponeResult respEntity = new ResponeResult(-1);

        HttpURLConnection connection = null;
        DataOutputStream os;

        try {
            URL url = new URL(urlAddress);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            // The form content type matches the key=value& body that connect builds with
            // jsonToString. Only the oaid and productId headers are sent here.
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
            connection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
            // Required before getOutputStream so that the request can carry a body.
            connection.setDoOutput(true);

            // 设置请求参数
            if (postString != null) {
                // With a null postString no body is written, and the request goes out empty when
                // getResponseCode is called.
                os = new DataOutputStream(connection.getOutputStream());
                os.write(postString.getBytes("utf-8"));
            }
            InputStream in;
            // Same error-stream handling as in beginGetRequest.
            if (connection.getResponseCode() >= 400) {
                in = connection.getErrorStream();
            } else {
                in = connection.getInputStream();
            }
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            String response = "";

            while ((line = reader.readLine()) != null) {
                response = response + line;
            }
            in.close();
            reader.close();
            String dataStr = new String(response.getBytes(), "utf-8");
            Log.d(TAG, "服务器数据:" + dataStr);
            respEntity.setStatus(0);
            respEntity.setResult(dataStr);

        } catch (IOException e) {
            respEntity.setResult(e.getLocalizedMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }
        return respEntity;
    }


    /**
     * Returns null for null input so that no query is appended; otherwise the full JSON text
     * URL-encoded as UTF-8. If encoding throws, the raw JSON text is returned unencoded.
     */
    String getParame(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String result = jsonObject.toString();
        try {
            result = URLEncoder.encode(jsonObject.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将json数据转化成按键名排序的 key=value& 字符串
     */
    public static String jsonToString(JSONObject jsonObject) {
        // Keys are sorted ascending by String.compareTo and null values are skipped. Every pair
        // ends with '&', and values are URL-encoded as UTF-8. For example, {"b":2,"a":"x y","c":null}
        // gives "a=x+y&b=2&". An empty object gives "".
        Iterator<String> iterator = jsonObject.keys();
        // The TreeMap fixes the key order, so the same object always gives the same string
        // whatever order keys() returns them in.
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        while (iterator.hasNext()) {
            String name = iterator.next();
            if (jsonObject.isNull(name)) {
                continue;
            }
            // optString turns non-string values into text, e.g. the number 2 becomes "2" and a
            // nested object becomes its JSON text.
            map.put(name, jsonObject.optString(name));
        }
        String str = "";
        for (String key : map.keySet()) {
            if (map.isEmpty()) {
                continue;
            } else {
                String value = map.get(key);
                try {
                    str += key + "=" + URLEncoder.encode(value, "UTF-8")
                            + "&";
                } catch (Exception e) {
                    // A pair whose encoding fails is left out, and the remaining keys are still
                    // appended.
                    e.printStackTrace();
                    Log.d(TAG, "encode出错：" + e.toString());
                }
            }
        }

        return str;
    }

    /**
     * Call at most once per instance, since AsyncTask.execute throws on a second run. A type other
     * than exactly "get" or "post", or a null or empty url, returns after at most a log line
     * without calling the callback; the callback and activity are stored before the url check.
     */
    public void connect(String urlStr, String type, JSONObject jsonObject, Activity activity, TouristLoginHttpCallBack touristLoginHttpCallBack){
        // 使用get方式
        if ("get".equals(type)){
            this.touristLoginHttpCallBack = touristLoginHttpCallBack;
            this.activity = activity;
            // Null when jsonObject is null, so both execute branches below pass the same value.
            String parame =  getParame(jsonObject);
            if(urlStr == null || urlStr.length() == 0){
                Log.w(TAG,"url is null");
                return;
            }
            if (jsonObject == null) {
                Log.d(TAG, "最终请求的网址：" + urlStr);
                execute(urlStr, null, "get");
            } else {
                execute(urlStr, parame, "get");
            }
        }else if("post".equals(type)){ // 使用post方式
            this.touristLoginHttpCallBack = touristLoginHttpCallBack;
            this.activity = activity;
            // For example, {"b":2,"a":"x"} gives the body "a=x&b=2&".
            String parame = jsonObject == null ? null : jsonToString(jsonObject);
            if(urlStr == null || urlStr.length() == 0){
                Log.w(TAG,"url is null");
                return;
            }
            if (jsonObject == null) {
                Log.d(TAG, "最终请求的网址：" + urlStr);
                execute(urlStr, null, "post");
            } else {
                execute(urlStr, parame, "post");
            }
        }
    }

    /**
     * Runs on a worker thread with the three strings from connect: url, query or body, then method
     * name. Any call that does not take the GET branch goes through beginPostRequest.
     */
    @Override
    protected ResponeResult doInBackground(String... params) {
        if(params[2] == "get"){// params[0]:请求地址，params[1]:请求参数 params[2]:请求方式
            return beginGetRequest(params[0], params[1]);
        }else  if(params[2] == "post"){ // params[0]:请求地址，params[1]:请求参数 params[2]:请求方式
            return  beginPostRequest(params[0], params[1]);
        }else {
            return  beginPostRequest(params[0], params[1]);
        }
    }


    /**
     * Runs on the main thread with the result of doInBackground and picks one callback path based
     * on the transport status and then the server's JSON.
     */
    @Override
    protected void onPostExecute(ResponeResult respEntity) {
        super.onPostExecute(respEntity);
        //根据请求到的结果，提供相应的操作

        Log.d(TAG, "异步网络请求结果:" + respEntity.getResult());
        if (respEntity.getStatus() == 0) {
            try {
                // A body that is not a JSON object, or one without an integer "status", throws
                // JSONException and goes to the catch below.
                JSONObject jsonObject = new JSONObject(respEntity.getResult());
                // Any status other than 200 gives onFailure with {"msg": the server's "message"
                // field, or "" when it is missing}.
                if (jsonObject.getInt("status") != 200){
                    Log.e(TAG, "请求失败，网络请求结果:" + jsonObject.optString("msg"));
                    JSONObject data = new JSONObject();
                    data.put("msg","" + jsonObject.optString("message"));
                    touristLoginHttpCallBack.onFailure(data);
                    return;
                }
                if (touristLoginHttpCallBack == null) {
                    Log.e(TAG, "回调方法为空");
                } else {
                    // On status 200 the whole server object is passed on unchanged.
                    touristLoginHttpCallBack.onSuccess(jsonObject);
                }

            } catch (JSONException e) {
                Log.w(TAG, "catch后网络请求结果:" + respEntity.getResult());
                JSONObject data = new JSONObject();
                try {
                    // The raw body is passed under "catchMsg" so the caller can see the text that
                    // failed to parse.
                    data.put("catchMsg",  respEntity.getResult());
                    touristLoginHttpCallBack.onFailure(data);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Status -1 means an IOException; the caller gets only a fixed network-error message
            // under "msg", not the exception text.
            Log.e(TAG, "错误，网络请求结果:" + respEntity.getResult());
            JSONObject data = new JSONObject();
            try {
                data.put("msg",  "网络错误");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            touristLoginHttpCallBack.onFailure(data);
        }
    }
}
