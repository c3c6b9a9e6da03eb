/*
 * Runs one HTTP GET or POST off the main thread as an AsyncTask and hands the parsed JSON reply to
 * a HelpHttpCallBack. connect stores the callback and activity, builds the parameter string, and
 * calls execute with the url, params and method. doInBackground then runs the blocking request,
 * which wraps either the body text or an exception message in a ResponeResult. onPostExecute, on
 * the UI thread, turns that result into onSuccess or onFailure. An AsyncTask instance can be
 * executed only once, so each request needs a new HttpUtils.
 */
package com.example.help.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.help.bean.HelpSetting;
import com.example.help.callback.HelpHttpCallBack;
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
    /**
     * Set by connect before execute and read later in onPostExecute.
     */
    HelpHttpCallBack helpHttpCallBack;
    //成员变量
    Activity activity;

    /**
     * get同步请求
     *
     * @param url
     * @param params
     * @return
     */
    ResponeResult beginGetRequest(String url, String params) {
        // The status starts at -1 and becomes 0 only after a whole body has been read. Any
        // IOException (bad URL, timeout, refused connection) therefore leaves -1, with the
        // exception message as the result.
        ResponeResult result = new ResponeResult(-1);
        HttpURLConnection connection = null;
        try {
            // params is appended after '?' exactly as given, so it must already be encoded; null
            // requests the bare URL.
            URL murl = new URL(params == null ? url : url + "?" + params);
            connection = (HttpURLConnection) murl.openConnection();
            // Both connecting and reading are limited to 3 seconds; a slow server surfaces as an
            // IOException rather than a hang.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("GET");

            InputStream is;
            // For 4xx and 5xx responses the error body is read instead, so the caller still gets
            // the server's message; an error without a body reads as empty.
            if (connection.getResponseCode() >= 400) {
                is = connection.getErrorStream();
            } else {
                is = connection.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            String response = "";
            // readLine strips line breaks, so a multi-line body is joined into a single line.
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            is.close();
            reader.close();
            response = new String(response.getBytes(), "utf-8");
            LogUtil.d(HelpSetting.TAG, "服务器数据:" + response);
            result.setStatus(0);
            result.setResult(response);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }


    /**
     * post同步请求
     *
     * @param url
     * @param params
     * @return
     */
    ResponeResult beginPostRequest(String url, String params) {
        // Uses the same status convention as the GET path: -1 on IOException, 0 once a body has
        // been read.
        ResponeResult result = new ResponeResult(-1);
        HttpURLConnection connection = null;
        try {
            URL murl = new URL(url);
            connection = (HttpURLConnection) murl.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestMethod("POST");
            // The body is declared as JSON, matching connect, which passes the JSON text of params
            // for POST.
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            connection.setDoOutput(true);

            // The body must be written before getResponseCode, because reading the response code
            // sends the request and no more can be written after that.
            DataOutputStream os = new DataOutputStream(connection.getOutputStream());
            // A null params sends an empty POST body.
            if (params != null) {
                os.write(params.getBytes("utf-8"));
            }

            InputStream is;
            // As in the GET path, error statuses read the error stream, so the server's error text
            // still reaches the caller.
            if (connection.getResponseCode() >= 400) {
                is = connection.getErrorStream();
            } else {
                is = connection.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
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
            LogUtil.d(HelpSetting.TAG, "服务器数据:" + response);
            result.setStatus(0);
            result.setResult(response);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    /**
     * URL-encodes the whole JSON text as one string. For example, {"a":1} becomes
     * %7B%22a%22%3A1%7D. Null input gives null, and if encoding fails the raw JSON text is
     * returned.
     */
    String getParame(JSONObject data) {
        if (data == null) {
            return null;
        }
        String parames = data.toString();
        try {
            parames = URLEncoder.encode(data.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return parames;
    }

    /**
     * Joins the non-null entries in key order as key=value&. For example, {"z":"1","m":true}
     * yields "m=true&z=1&". Values are not URL-encoded.
     */
    public static String jsonToString(JSONObject jsonObject) {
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
            String string = paramJSONTemp.get(key);
            try {
                requestStr += key + "=" + string + "&";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(HelpSetting.TAG, "encode出错：" + e.toString());
            }
        }

        return requestStr;
    }


    /**
     * get/post网络请求
     *
     * @param url
     * @param params
     */
    public void connect(String url, String type, JSONObject params, Activity activity,
                        HelpHttpCallBack helpHttpCallBack) {
        // If neither branch matches the type, nothing is executed and the callback is never
        // called.
        if (type == "get") {
            // The callback and activity are stored before the URL check, so an empty URL returns
            // with them set but with no request started and no callback invoked.
            this.helpHttpCallBack = helpHttpCallBack;
            this.activity = activity;
            // The encoded value is passed through and appended to the URL by beginGetRequest.
            String paramString = getParame(params);
            if (url == null || url.length() == 0) {
                LogUtil.w(HelpSetting.TAG, "url is null");
                return;
            }
            if (params == null) {
                LogUtil.d(HelpSetting.TAG, "最终请求的网址：" + url);
                // execute hands url, params and method to doInBackground as strings[0], strings[1]
                // and strings[2]; a null params string means no query string.
                execute(url, null, "get");
            } else {
                execute(url, paramString, "get");
            }
        } else if (type == "post") {
            this.helpHttpCallBack = helpHttpCallBack;
            this.activity = activity;
            // The result is never sent; the raw JSON text is posted instead.
            String paramString = params == null ? null : jsonToString(params);
            if (url == null || url.length() == 0) {
                LogUtil.w(HelpSetting.TAG, "url is null");
                return;
            }
            if (params == null) {
                LogUtil.d(HelpSetting.TAG, "最终请求的网址：" + url);
                execute(url, null, "post");
            } else {
                // String.valueOf gives the JSON text of params, such as {"a":1}, and that text
                // becomes the POST body.
                execute(url, String.valueOf(params), "post");
            }
        }


    }


    /**
     * Runs off the UI thread. Any method string not matched as get falls through to a POST.
     */
    @Override
    protected ResponeResult doInBackground(String... strings) {
        if (strings[2] == "get") {
            return beginGetRequest(strings[0], strings[1]);

        } else if (strings[2] == "post") {
            return beginPostRequest(strings[0], strings[1]);
        } else {
            return beginPostRequest(strings[0], strings[1]);
        }

    }

    /**
     * Runs on the UI thread with the finished result and chooses between onSuccess and onFailure
     * with a matching data object.
     */
    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        LogUtil.d(HelpSetting.TAG, "异步网络请求结果:" + result.getResult());
        // Status 0 only means a body was read, whatever the HTTP code was; the body itself decides
        // the outcome below.
        if (result.getStatus() == 0) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                // Success depends on the JSON status field, not the HTTP code; an HTTP 404 whose
                // body is {"status":200} still counts as success. A missing or non-numeric status
                // throws JSONException and goes to the catch branch.
                if (jsonObject.getInt("status") == 200) {
                    if (helpHttpCallBack == null) {
                        LogUtil.e(HelpSetting.TAG, "回调方法为空");
                    } else {
                        helpHttpCallBack.onSuccess(jsonObject);
                    }
                } else {
                    LogUtil.e(HelpSetting.TAG, "请求失败，网络请求结果:" + jsonObject.optString("msg"));
                    JSONObject data = new JSONObject();
                    // Other status values report failure with msg copied from the reply's message
                    // field, or "" when that field is absent.
                    data.put("msg", "" + jsonObject.optString("message"));
                    helpHttpCallBack.onFailure(data);
                }
            } catch (JSONException e) {
                LogUtil.w(HelpSetting.TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject data = new JSONObject();
                try {
                    // A body that is not a JSON object, or that has no usable status, is forwarded
                    // raw under catchMsg.
                    data.put("catchMsg", result.getResult());
                    helpHttpCallBack.onFailure(data);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }


            }
        } else {
            LogUtil.e(HelpSetting.TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject data = new JSONObject();
            try {
                // When no body was read at all (status -1), the failure carries a fixed
                // network-error message.
                data.put("msg", "网络错误");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            helpHttpCallBack.onFailure(data);
        }

    }
}
