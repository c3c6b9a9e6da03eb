/*
 * Runs one HTTP request off the main thread and reports the JSON reply to a
 * HGRiskControlSystemHttpCallBack. connect stores the callback and activity, prepares the
 * parameter string and calls execute with the url, the parameter and a method tag. doInBackground
 * picks beginGetRequest or beginPostRequest from that tag, and onPostExecute, on the main thread,
 * turns the ResponeResult into onSuccess or onFailure. AsyncTask.execute can run only once per
 * instance, so each request needs a new HttpUtils. A reply counts as success only when it parses
 * as JSON and its "status" field is 200.
 */
package com.example.HGRiskControlSystem.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.HGRiskControlSystem.bean.HGRiskControlSystemSetting;
import com.example.HGRiskControlSystem.callback.HGRiskControlSystemHttpCallBack;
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
 * The task's parameters are always three strings in the order url, parameter, method tag, and its
 * result is the ResponeResult built by one of the request methods.
 */
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
    Activity activity;
    /**
     * Set by connect before execute and read in onPostExecute, so connect must be the entry point
     * rather than a direct execute call.
     */
    HGRiskControlSystemHttpCallBack hgRiskControlSystemHttpCallBack;

    /**
     * Get方式请求数据
     *
     * @param url
     * @param parame
     * @return
     */
    ResponeResult beginGetRequest(String url, String parame) {
        // Status stays -1 unless a body is read through to the end; an IOException leaves -1 with
        // the exception message as the result, and onPostExecute reports that as a network error.
        ResponeResult result = new ResponeResult(-1);
        HttpURLConnection conn = null;
        try {
            // A null parameter leaves the URL as given; otherwise it is appended after a question
            // mark, so url "u" with parameter "p" requests "u?p".
            URL serverAddress = new URL(parame == null ? url : url + "?" + parame);
            conn = (HttpURLConnection) serverAddress.openConnection();
            // Connecting and reading each time out after 3000 ms; a timeout surfaces as an
            // IOException and lands in the catch below.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            InputStream is = null;
            // For status 400 and above the error stream is read, so server error bodies still
            // reach onPostExecute with status 0; an error without a body reads as empty.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));
            String line, resultData = "";
            // readLine drops line breaks, so a body that spans several lines is joined into one
            // string.
            while ((line = br.readLine()) != null) {
                resultData += line;
            }
            is.close();
            br.close();
            resultData = new String(resultData.getBytes(), "utf-8");
            LogUtil.d(HGRiskControlSystemSetting.TAG, "服务器数据:" + resultData);
            // Status 0 means only that a body was read; a 4xx or 5xx reply also gets 0 here, and
            // onPostExecute judges it by its JSON "status" field.
            result.setStatus(0);
            result.setResult(resultData);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }

    /**
     * POST方式请求数据
     *
     * @param url
     * @param parame
     * @return
     */
    ResponeResult beginPostRequest(String url, String parame) {
        // Follows the same result contract as beginGetRequest: -1 with the exception message on
        // IOException, 0 with the body once read.
        ResponeResult result = new ResponeResult(-1);
        HttpURLConnection conn = null;
        try {
            URL serverAddress = new URL(url);
            conn = (HttpURLConnection) serverAddress.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("POST");
            // The body is sent exactly as given, as JSON text, without URL encoding; null sends none.
            conn.setRequestProperty("Content-type",     "application/json;charset=UTF-8");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            if (parame != null) {
                wr.write(parame.getBytes("utf-8"));
            }
            InputStream is = null;
            // Asking for the response code completes the request, so the body written above is
            // sent before any reply is read.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));
            String line, resultData = "";
            while ((line = br.readLine()) != null) {
                resultData += line;
            }
            is.close();
            br.close();
            resultData = new String(resultData.getBytes(), "utf-8");
            LogUtil.d(HGRiskControlSystemSetting.TAG, "服务器数据:" + resultData);
            result.setStatus(0);
            result.setResult(resultData);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return result;
    }


    /**
     * Returns null for a null object; otherwise the JSON text is URL-encoded as UTF-8, so {"a":1}
     * becomes %7B%22a%22%3A1%7D. If that encoding throws, the unencoded JSON text is returned.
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
     * 将JSONObject转化成字符串
     *              @param jsonObj
     * @return
     */
    public static String jsonToString(JSONObject jsonObj) {
        // Builds a query string from the object's keys sorted in natural string order, skipping
        // keys whose value is JSON null and writing values unencoded. Each pair ends in "&", so
        // {"b":2,"a":1} gives "a=1&b=2&", and an empty object gives "".
        String query = "";
        Iterator<String> it = jsonObj.keys();
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {

            @Override
            public int compare(String s, String t1) {
                return s.compareTo(t1);
            }
        });
        while (it.hasNext()) {
            String key = it.next();
            if (jsonObj.isNull(key)) {
                continue;
            }
            String value = jsonObj.optString(key);
            map.put(key, value);
        }
        for (String key : map.keySet()) {
            if (map.isEmpty()) {
                continue;
            }
            String value = map.get(key);
            try {
                query += key + "=" + value + "&";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(HGRiskControlSystemSetting.TAG, "encode出错：" + e.toString());
            }
        }
        return query;
    }

    /**
     * method must be exactly "get" or "post", in lower case; any other value does nothing. A null
     * or empty url logs a warning and returns before execute, so the callback is never called.
     */
    public void connect(String url, String method, JSONObject jsonObj, Activity activity, HGRiskControlSystemHttpCallBack callBack) {
        if ("get".equals(method)) {
            hgRiskControlSystemHttpCallBack = callBack;
            this.activity = activity;
            String param = getParame(jsonObj);
            if (url == null || url.length() == 0) {
                LogUtil.w(HGRiskControlSystemSetting.TAG, "url is null");
                return;
            }
            if (jsonObj == null) {
                LogUtil.d(HGRiskControlSystemSetting.TAG, "最终请求的网址：" + url);
                execute(url, null, "get");
            } else {
                // A GET passes the URL-encoded parameters, which beginGetRequest adds to the URL.
                execute(url, param, "get");
            }

        } else if ("post".equals(method)) {
            hgRiskControlSystemHttpCallBack = callBack;
            this.activity = activity;
            if (jsonObj != null) {
                jsonToString(jsonObj);
            }
            if (url == null || url.length() == 0) {
                LogUtil.w(HGRiskControlSystemSetting.TAG, "url is null");
                return;
            }
            if (jsonObj == null) {
                LogUtil.d(HGRiskControlSystemSetting.TAG, "最终请求的网址：" + url);
                execute(url, null, "post");
            } else {
                // POST sends the object's JSON text unchanged as the request body.
                execute(url, String.valueOf(jsonObj), "post");
            }

        }
    }


    @Override
    protected ResponeResult doInBackground(String... value) {
        if (value[2] == "get") {
            return beginGetRequest(value[0], value[1]);
        } else if (value[2] == "post") {
            return beginPostRequest(value[0], value[1]);
        }
        // Any tag other than "get" or "post" is sent as a POST.
        return beginPostRequest(value[0], value[1]);
    }

    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        LogUtil.d(HGRiskControlSystemSetting.TAG, "异步网络请求结果:" + result.getResult());
        if (result.getStatus() == 0) {
            try {
                JSONObject resultJson = new JSONObject(result.getResult());
                // getInt throws JSONException when "status" is missing or not numeric, which sends
                // the reply to the catch branch below.
                if (resultJson.getInt("status") == 200) {
                    if (hgRiskControlSystemHttpCallBack == null) {
                        LogUtil.e(HGRiskControlSystemSetting.TAG, "回调方法为空");
                        return;
                    }
                    hgRiskControlSystemHttpCallBack.onSuccess(resultJson);
                } else {
                    LogUtil.e(HGRiskControlSystemSetting.TAG, "请求失败，网络请求结果:" + resultJson.optString("msg"));
                    JSONObject ErrorObj = new JSONObject();
                    // The failure object puts the reply's "message" under the key "msg"; optString
                    // turns a missing "message" into an empty string.
                    ErrorObj.put("msg", "" + resultJson.optString("message"));
                    hgRiskControlSystemHttpCallBack.onFailure(ErrorObj);
                }
            } catch (JSONException e) {
                LogUtil.w(HGRiskControlSystemSetting.TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject ErrorObj = new JSONObject();
                try {
                    // A body that is not JSON, or lacks a usable "status", is passed back raw
                    // under "catchMsg".
                    ErrorObj.put("catchMsg", result.getResult());
                    hgRiskControlSystemHttpCallBack.onFailure(ErrorObj);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            LogUtil.e(HGRiskControlSystemSetting.TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject ErrorObj = new JSONObject();
            try {
                // A transport failure always reports the same fixed message under "msg", whatever
                // the exception text was.
                ErrorObj.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            hgRiskControlSystemHttpCallBack.onFailure(ErrorObj);
        }
    }

}
