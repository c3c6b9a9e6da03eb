/*
 * Performs one HTTP request on an AsyncTask and hands the outcome to a ServerHttpCallBack. connect
 * stores the callback and activity, builds the parameter string, and calls execute with url,
 * params and method. doInBackground picks a GET or POST helper. onPostExecute then runs on the
 * main thread, parses the body as JSON and routes it to onSuccess or onFailure. A ResponeResult
 * carries status -1 when an IOException occurred and 0 once any body was read. Each instance can
 * run only once.
 */
package com.example.server.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.HGRiskControlSystem.utils.LogUtil;
import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.server.callback.ServerHttpCallBack;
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
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils extends AsyncTask<String,Integer,ResponeResult>{
    private static String TAG = "server";

    /**
     * Set by connect before execute and read in onPostExecute.
     */
    ServerHttpCallBack serverHttpCallBack;
    Activity activity;


    @Override
    protected ResponeResult doInBackground(String... params) {
        // The parameters are url, parameter string (possibly null) and method. Any method value
        // other than "get" takes the POST path.
        if(params[2] == "get"){
            return beginGetRequest(params[0], params[1]);
        }else if(params[2] == "post"){
            return beginPostRequest(params[0], params[1]);
        }else {
            return beginPostRequest(params[0], params[1]);
        }
    }

    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);

        Log.d(TAG,"异步网络请求结果:" + result.getResult());
        // Status 0 also covers 4xx and 5xx replies whose body was read, so those bodies reach the
        // JSON check too.
        if (result.getStatus() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Only code 200 reaches onSuccess. For example, {"code":401,"msg":"x"} sends
                // {"msg":"x"} to onFailure. A missing or non-integer code, or a body that is not
                // JSON such as "", throws into the catch below.
                if (jsonObject.getInt("code") != 200) {
                    Log.e(TAG, "请求失败，网络请求结果:" + jsonObject.optString("msg"));
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("msg", "" + jsonObject.optString("msg"));
                    serverHttpCallBack.onFailure(errorJson);
                    return;
                }else {
                    if (serverHttpCallBack == null) {
                        Log.e(TAG,"回调方法为空");
                        return;
                    }
                }

                serverHttpCallBack.onSuccess(jsonObject);

            } catch (JSONException e) {
                Log.w(TAG, "catch后网络请求结果:" + result.getResult());
                //返回结果不是json的情况
                JSONObject jsonObject = new JSONObject();
                try {
                    // The raw body is passed under "catchMsg" so the caller can still see it.
                    jsonObject.put("catchMsg", result.getResult());
                    serverHttpCallBack.onFailure(jsonObject);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }
        } else {
            // This branch is reached when an IOException occurred. The callback gets a fixed
            // message, not the exception text.
            Log.e(TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            serverHttpCallBack.onFailure(jsonObject);
        }

    }

    /* Get请求 */
    ResponeResult beginGetRequest(String url, String params) {


        // 网络连接结果
        ResponeResult result = new ResponeResult(-1);

        HttpURLConnection connection = null;

        try {

            // A null params gives a bare URL. Otherwise getParame's URL-encoded JSON follows "?".
            // For example, {"a":1} gives "?%7B%22a%22%3A1%7D".
            URL requestUrl = new URL(params == null ? url : url + "?" + params);
            connection = (HttpURLConnection) requestUrl.openConnection();
            // Exceeding either 3-second limit raises a SocketTimeoutException, an IOException, so
            // status stays -1.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");


            // From status 400 the error stream is read instead, so the server message still
            // reaches the caller with status 0. An error without a body reads as an empty body.
            InputStream inputStream = connection.getResponseCode() >= 400 ? connection.getErrorStream()
                    : connection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            String body = "";
            // readLine drops line breaks, so a multi-line body is joined into one line.
            while ((line = bufferedReader.readLine()) != null) {
                body = body + line;
            }

            inputStream.close();
            bufferedReader.close();

            // getBytes uses the platform default charset. Decoding as UTF-8 gives back the same
            // text when that default is UTF-8.
            String res = new String(body.getBytes(), "utf-8");

            Log.d(TAG,"服务器数据:" + res);

            result.setStatus(0);
            result.setResult(res);

            return result;

        } catch (IOException e) {
            // The message may be null, in which case the result text is null.
            result.setResult(e.getLocalizedMessage());
            return result;
        } finally {
            // Runs after the return value is chosen, on both the success and the failure path.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }





    /* POST请求 */
    ResponeResult beginPostRequest(String url, String params) {

        LogUtil.e(TAG,"params = " + params);
        // 网络连接结果
        ResponeResult result = new ResponeResult(-1);

        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");

            // Header values are read from static fields at request time, so they must be set
            // before the task runs.
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("access-token", RiskControlAppInfo.token);
            connection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
            connection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
            connection.setRequestProperty("versionName", HGRiskControlSystemCenter.versionName);
            connection.setRequestProperty("channel", HGRiskControlSystemCenter.channel);
            connection.setRequestProperty("userId", RiskControlAppInfo.user_id);


            // Needed before getOutputStream, or the connection refuses to accept a request body.
            connection.setDoOutput(true);
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
            // The body is the JSON text in UTF-8, or none for null params. Reading the response
            // code below is what sends the request.
            if (params != null) {
                dataOutputStream.write(params.getBytes("utf-8"));
            }

        // Handles the response the same way as the GET path: the error stream is used from status
        // 400, and an empty stream stands in when none exists.
        InputStream inputStream = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String line;
            String body = "";
            while ((line = bufferedReader.readLine()) != null) {
                body = body + line;
            }

            inputStream.close();
            bufferedReader.close();

            String res = new String(body.getBytes(), "utf-8");

            Log.d(TAG,"服务器数据:" + res);

            result.setStatus(0);
            result.setResult(res);

            return result;

        } catch (IOException e) {
            // Same as GET: status stays -1 and the possibly null exception message becomes the
            // result.
            result.setResult(e.getLocalizedMessage());
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    /**
     * Used only for GET. Returns null for a null object. If UTF-8 encoding were unsupported, the
     * plain JSON text would be returned.
     */
    String getParame(JSONObject jsonObject) {
        String encoded;
        if(jsonObject == null){
            return null;
        }

        encoded = jsonObject.toString();

        try {
            encoded = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encoded;
    }

    /**
     * Builds "key=value&" pairs in ascending key order, skipping keys whose value is JSON null,
     * and keeps the trailing "&". For example, {"b":2,"a":"x","c":null} gives "a=x&b=2&". An empty
     * object gives "".
     */
    public static String jsonToString(JSONObject response) {
        String query = "";

        Iterator<String> keys = response.keys();
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        while (keys.hasNext()) {
            String key = keys.next();
            if (response.isNull(key)) {
                continue;
            }
            String value = response.optString(key);
            map.put(key, value);
        }

        Set<String> sortedKeys = map.keySet();

        for (String keyName : sortedKeys) {
            if (!map.isEmpty()) {

                String valueName = map.get(keyName);
                try {
                    query += keyName + "=" + valueName + "&";
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG ,"encode出错：" + e.toString());
                }
            }
        }

        return query;
    }

    /**
     * The method is matched by reference identity, so callers pass the literals "get" or "post".
     * Any other value sends nothing and never calls the callback. execute must run on the main
     * thread.
     */
    public void connect(String url, String method, JSONObject jsonObject, Activity activity,  ServerHttpCallBack serverHttpCallBack) {
        if(method == "get"){
            this.serverHttpCallBack = serverHttpCallBack;
            this.activity = activity;

            String params = getParame(jsonObject);

            // With an empty or null URL the task never starts and no callback fires.
            if (url == null || url.length() == 0){
                Log.w(TAG,"url is null");
                return;
            }

            if(jsonObject == null){
                    Log.d(TAG,"最终请求的网址：" + url);
                    this.execute(url, null, "get");
            }else {
                this.execute(url,params, "get");
            }
        }else if(method == "post"){
            this.serverHttpCallBack = serverHttpCallBack;
            this.activity = activity;

            // The string built here is not sent. The POST body is the JSON text passed to execute
            // below.
            if (jsonObject != null) {
                jsonToString(jsonObject);
            }

            // A missing URL only logs a warning. No request is sent and no callback fires.
            if (url == null || url.length() == 0){
                Log.w(TAG,"url is null");
            }else {
                if(jsonObject == null){
                    Log.d(TAG,"最终请求的网址：" + url);
                    this.execute(url, null, "post");
                }else {
                    // String.valueOf gives the compact JSON text, e.g. {"event":5,"ad_type":""},
                    // which becomes the UTF-8 request body.
                    this.execute(url, String.valueOf(jsonObject), "post");
                }
            }




        }

    }
}
