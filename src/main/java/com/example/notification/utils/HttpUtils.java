/*
 * Runs one HTTP GET or POST on a background thread through AsyncTask and hands the JSON reply to a
 * NotificationHttpCallBack on the main thread. connect stores the callback and builds the request
 * argument, then calls execute with url, argument and method. doInBackground dispatches to
 * beginGetRequest or beginPostRequest, each returning a ResponeResult. onPostExecute chooses
 * onSuccess or onFailure from the status in that result and from the reply's own status field. An
 * AsyncTask executes only once, so each instance serves one connect call.
 */
package com.example.notification.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.notification.callback.NotificationHttpCallBack;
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

public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
    static String TAG = "notification_http";
    /**
     * Set by connect before execute and read in onPostExecute; when it is null, results are only
     * logged.
     */
    NotificationHttpCallBack notificationHttpCallBack;
    Activity activity;

    /**
     * A non-null parameter string is appended to url_path as the query. Status stays -1 unless a
     * body was read.
     */
    ResponeResult beginGetRequest(String url_path, String paramString) {
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection httpURLConnection = null;
        try {
            // With a query from getParame, the whole URL-encoded JSON text becomes the query: url
            // plus {"a":1} gives url?%7B%22a%22%3A1%7D.
            URL url_get = new URL(paramString == null ? url_path : url_path + "?" + paramString);
            httpURLConnection = (HttpURLConnection) url_get.openConnection(); // 打开conn
            // Both timeouts are 3000 ms; a timeout is an IOException and ends in the catch below.
            httpURLConnection.setConnectTimeout(3 * 1000);
            httpURLConnection.setReadTimeout(3 * 1000);
            httpURLConnection.setRequestMethod("GET");
            // Status 400 or above reads the error stream, so an error body still gives status 0
            // and is handled in onPostExecute; an error without a body reads as empty.
            InputStream inputStream = httpURLConnection.getResponseCode() >= 400 ? httpURLConnection.getErrorStream()
                    : httpURLConnection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String temp;
            String result = "";
            // readLine drops line breaks, so a multi-line body arrives joined into one line.
            while ((temp = reader.readLine()) != null) {
                result += temp;
            }
            inputStream.close();
            reader.close();
            String body = new String(result.getBytes(), "utf-8");
            LogUtil.d(TAG, "服务器数据:" + body);
            // Status 0 only means a reply was read. The HTTP code is not kept; the reply's own
            // status field is checked in onPostExecute.
            responeResult.setStatus(0);
            responeResult.setResult(body);
        } catch (IOException exception) {
            // Only the result text changes here; status stays -1, so onPostExecute reports a fixed
            // network-error message instead of this text.
            responeResult.setResult(exception.getLocalizedMessage());
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return responeResult;
    }

    /**
     * Reads and reports the reply the same way as beginGetRequest, but sends bodyData as a UTF-8
     * JSON body. If bodyData is null, no body is written.
     */
    ResponeResult beginPostRequest(String url_path, String bodyData) {
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection httpURLConnection = null;
        try {
            URL url_post = new URL(url_path);

            httpURLConnection = (HttpURLConnection) url_post.openConnection(); // 打开conn
            httpURLConnection.setConnectTimeout(3 * 1000);
            httpURLConnection.setReadTimeout(3 * 1000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            httpURLConnection.setDoOutput(true);

            //设置Body 为json格式
            if (bodyData != null) {
                DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
                out.write(bodyData.getBytes("utf-8"));
            }

            // getResponseCode sends the request and waits for the reply, so the body must be
            // written before this call.
            InputStream inputStream = httpURLConnection.getResponseCode() >= 400 ? httpURLConnection.getErrorStream()
                    : httpURLConnection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String temp;
            String result = "";
            while ((temp = reader.readLine()) != null) {
                result += temp;
            }
            inputStream.close();
            reader.close();
            String body = new String(result.getBytes(), "utf-8");
            LogUtil.d(TAG, "服务器数据:" + body);
            responeResult.setStatus(0);
            responeResult.setResult(body);
        } catch (IOException exception) {
            responeResult.setResult(exception.getLocalizedMessage());
        } finally {
            if (httpURLConnection != null)
                httpURLConnection.disconnect();
        }
        return responeResult;
    }

    /**
     * Returns null for null params. Otherwise it returns the whole JSON text URL-encoded as one
     * value, or the unencoded text if encoding throws.
     */
    String getParame(JSONObject params) {
        if (params == null) {
            return null;
        }
        String encoded = params.toString();
        try {
            encoded = URLEncoder.encode(params.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Builds key=value& pairs from the non-null fields, sorted by key, with values not encoded.
     * For example, {"b":2,"a":"x","c":null} gives a=x&b=2&, an empty object gives an empty string,
     * and a null argument throws NullPointerException.
     */
    public static String jsonToString(JSONObject argJsonObj) {
        Iterator<String> keys = argJsonObj.keys();
        // put key in map
        Map<String, String> map = new TreeMap<String, String>(
                new Comparator<String>() {
                    public int compare(String o1, String o2) {
                        return o1.compareTo(o2);
                    }
                }
        );
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (argJsonObj.isNull(key)) {
                continue;
            }
            map.put(key, argJsonObj.optString(key));
        }
        String returnString = "";
        String value;

        for (String k : map.keySet()) {
            if (map.isEmpty()) {
                continue;
            }

            value = map.get(k);
            try {
                returnString += "" + k + "=" + value + "&";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, "encode出错：" + e.toString());
            }
        }
        return returnString;
    }

    /**
     * 执行http请求操作
     *
     * @param url
     * @param method
     * @param params
     * @param activity
     * @param notificationHttpCallBack
     */
    public void connect(String url, String method, JSONObject params, Activity activity, NotificationHttpCallBack notificationHttpCallBack) {
        // method is compared by reference, so only the interned literals "get" and "post" select a
        // branch; any other value makes connect do nothing, and no callback runs.
        if (method == "get") {
            this.notificationHttpCallBack = notificationHttpCallBack;
            this.activity = activity;
            String encodedParams = getParame(params);
            // An empty or null url only logs a warning: no request runs and the callback is never
            // called.
            if (url != null && url.length() != 0) {
                if (params == null) {
                    LogUtil.d(TAG, "最终请求的网址：" + url);
                    execute(url, null, "get");
                } else {
                    execute(url, encodedParams, "get");
                }

            } else {
                LogUtil.w(TAG, "url is null");
            }
        } else if (method == "post") {
            this.notificationHttpCallBack = notificationHttpCallBack;
            this.activity = activity;
            if (params != null) {
                jsonToString(params);
            }
            if (url != null && url.length() != 0) {
                if (params == null) {
                    LogUtil.d(TAG, "最终请求的网址：" + url);
                    execute(url, null, "post");
                } else {
                    // The POST body is the JSON text of params as given.
                    execute(url, String.valueOf(params), "post");
                }

            } else {
                LogUtil.w(TAG, "url is null");
            }
        }
    }

    /**
     * strs holds url, query or body, and method, in the order connect passes them to execute.
     * Method is compared by reference, and any value other than "get" is sent as POST.
     */
    @Override
    protected ResponeResult doInBackground(String... strs) {
        ResponeResult re = null;
        if (strs[2] == "get") {
            re = beginGetRequest(strs[0], strs[1]);
        } else if (strs[2] == "post") {
            re = beginPostRequest(strs[0], strs[1]);
        } else {
            re = beginPostRequest(strs[0], strs[1]);
        }
        return re;
    }

    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        LogUtil.d(TAG, "异步网络请求结果:" + result.getResult());
        if (result.getStatus() == 0) {
            try {
                // An empty body, such as an error response without a stream, throws here and goes
                // to the catch.
                JSONObject jsonObject = new JSONObject(result.getResult());
                // A missing or non-integer status field also throws into the catch. A reply like
                // {"status":500,"message":"busy"} calls onFailure with {"msg":"busy"}, and a
                // missing message gives an empty msg.
                if (jsonObject.getInt("status") != 200) {
                    LogUtil.e(TAG, "请求失败，网络请求结果:" + jsonObject.optString("msg"));
                    JSONObject errorjsonObject = new JSONObject();
                    errorjsonObject.put("msg", "" + jsonObject.optString("message"));

                    if (notificationHttpCallBack != null) {
                        notificationHttpCallBack.onFailure(errorjsonObject);
                    }
                    return;
                }
                if (notificationHttpCallBack == null) {
                    LogUtil.e(TAG, "回调方法为空");
                    return;
                }
                notificationHttpCallBack.onSuccess(jsonObject);
            } catch (JSONException e) {
                // Any body that is not JSON, or has no usable status, is passed back as raw text
                // under catchMsg.
                LogUtil.w(TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("catchMsg", result.getResult());
                    if (notificationHttpCallBack != null) {
                        notificationHttpCallBack.onFailure(jsonObject);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        } else {
            // Status -1 means an IOException; the exception text is only logged, and the callback
            // gets a fixed message.
            LogUtil.e(TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject errorjsonObject = new JSONObject();
            try {
                errorjsonObject.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (notificationHttpCallBack != null) {
                notificationHttpCallBack.onFailure(errorjsonObject);
            }
        }
    }
}
