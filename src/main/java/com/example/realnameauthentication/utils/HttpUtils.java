/*
 * Runs one HTTP GET or POST off the main thread and hands the JSON reply to a callback. connect
 * picks the method, prepares the parameters, stores the callback and activity, then calls execute.
 * doInBackground sends the request and wraps either the body or the IO error text in a
 * ResponeResult. onPostExecute, on the main thread, parses that body and calls onSuccess only when
 * its status field is 200, otherwise onFailure. An AsyncTask runs only once, so each request needs
 * a new HttpUtils.
 */
package com.example.realnameauthentication.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.realnameauthentication.bean.AuthenticationSetting;
import com.example.realnameauthentication.callback.AuthenticationHttpCallBack;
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
     * Set by connect before execute and read in onPostExecute.
     */
    AuthenticationHttpCallBack authenticationHttpCallBack;
    Activity activity;

    ResponeResult beginGetRequest(String method_url, String parame) {
        // Status -1 marks failure until the whole body has been read; only then is it set to 0.
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection httpUrlConnection = null;
        try {
            // parame is appended after '?' unchanged, so it must already be URL-encoded; for GET,
            // connect passes the output of getParame.
            URL url = new URL(parame == null ? method_url : method_url + "?" + parame);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(3000);
            httpUrlConnection.setRequestMethod("GET");
            InputStream inputStream = null;
            // For codes of 400 and above the body comes from getErrorStream, because
            // getInputStream would throw. Such an error body is still returned with status 0 and
            // parsed as JSON.
            if (httpUrlConnection.getResponseCode() >= 400) {
                inputStream = httpUrlConnection.getErrorStream();
            } else {
                inputStream = httpUrlConnection.getInputStream();
            }
            // getErrorStream can return null when there is no body; an empty stream lets the read
            // loop end with an empty response.
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                    "UTF-8"));
            String line = null, response = "";
            // readLine drops line breaks, so the lines are joined without them.
            while ((line = bufferedReader.readLine()) != null) {
                response += line;
            }
            inputStream.close();
            bufferedReader.close();
            response = new String(response.getBytes(), "utf-8");
            LogUtil.d(AuthenticationSetting.TAG, "服务器数据:" + response);
            responeResult.setStatus(0);
            responeResult.setResult(response);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return responeResult;
    }

    ResponeResult beginPostRequest(String method_url, String parame) {
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection httpUrlConnection = null;
        try {

            URL url = new URL(method_url);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            httpUrlConnection.setConnectTimeout(3000);
            httpUrlConnection.setReadTimeout(3000);
            // 设置请求方法为POST
            httpUrlConnection.setRequestMethod("POST");
            // Declares a JSON body; for POST, connect passes the JSON object's own text as parame.
            httpUrlConnection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            httpUrlConnection.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(httpUrlConnection.getOutputStream());
            // A null parame sends an empty body.
            if (parame != null) {
                dos.write(parame.getBytes("utf-8"));
            }
            InputStream inputStream = null;
            if (httpUrlConnection.getResponseCode() >= 400) {
                inputStream = httpUrlConnection.getErrorStream();
            } else {
                inputStream = httpUrlConnection.getInputStream();
            }
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,
                    "UTF-8"));
            String line = null, response = "";
            while ((line = bufferedReader.readLine()) != null) {
                response += line;
            }
            inputStream.close();
            bufferedReader.close();
            response = new String(response.getBytes(), "utf-8");
            LogUtil.d(AuthenticationSetting.TAG, "服务器数据:" + response);
            responeResult.setStatus(0);
            responeResult.setResult(response);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return responeResult;
    }

    /**
     * Encodes the whole JSON text as one URL component. For example, {"a":1} becomes
     * %7B%22a%22%3A1%7D. Null JSON gives null.
     */
    String getParame(JSONObject json) {
        if (json == null)
            return null;
        String encode = json.toString();
        try {
            encode = URLEncoder.encode(json.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * Builds key=value& pairs in ascending key order, skipping keys whose value is JSON null.
     * Values are not URL-encoded and the result keeps a trailing '&'. For example,
     * {"b":2,"a":"x","c":null} gives a=x&b=2&.
     */
    public static String jsonToString(JSONObject json) {
        Iterator<String> it = json.keys();
        // String.compareTo orders keys by UTF-16 code unit, so uppercase keys sort before
        // lowercase ones.
        Map<String, String> treeMap = new TreeMap<>(new Comparator<String>() {

            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }

        });
        String keyString;
        while (it.hasNext()) {
            keyString = it.next();
            if (json.isNull(keyString))
                continue;
            treeMap.put(keyString, json.optString(keyString));
        }
        String encode = "";
        for (String key : treeMap.keySet()) {
            if (treeMap.isEmpty())
                continue;
            String value = treeMap.get(key);
            try {
                String string = key + "=" + value + "&";
                encode += string;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(AuthenticationSetting.TAG, "encode出错：" + e.toString());
            }
        }
        return encode;
    }

    /**
     * getpost must be exactly "get" or "post"; any other value does nothing and no callback is
     * called. A null or empty URL is logged and also returns without calling the callback.
     */
    public void connect(String method_url, String getpost, JSONObject parameJson, Activity activity,
                        AuthenticationHttpCallBack authenticationHttpCallBack) {
        String parame;
        if ("get".equals(getpost)) {
            this.authenticationHttpCallBack = authenticationHttpCallBack;
            this.activity = activity;
            parame = getParame(parameJson);
            if (method_url == null || method_url.length() == 0) {
                LogUtil.w(AuthenticationSetting.TAG, "url is null");
                return;
            }
            if (parameJson == null) {
                LogUtil.d(AuthenticationSetting.TAG, "最终请求的网址：" + method_url);
                // execute may run only once per instance; calling connect again on the same object
                // throws IllegalStateException.
                execute(method_url, null, "get");
            } else {
                execute(method_url, parame, "get");
            }
        } else if ("post".equals(getpost)) {
            this.authenticationHttpCallBack = authenticationHttpCallBack;
            this.activity = activity;
            parame = parameJson == null ? null : jsonToString(parameJson);
            if (method_url == null || method_url.length() == 0) {
                LogUtil.w(AuthenticationSetting.TAG, "url is null");
                return;
            }
            if (parameJson == null) {
                LogUtil.d(AuthenticationSetting.TAG, "最终请求的网址：" + method_url);
                execute(method_url, null, "post");
            } else {
                // The POST body is the JSON object's own text.
                execute(method_url, String.valueOf(parameJson), "post");
            }
        }
    }

    @Override
    protected ResponeResult doInBackground(String... strings) {
        // Compares by reference; connect passes the same string literals, which Java interns, so
        // the match holds for its calls.
        if (strings[2] == "get") {
            return beginGetRequest(strings[0], strings[1]);// 页面地址：strings[0]，参数：strings[1]
        }
        if (strings[2] == "post") {
            return beginPostRequest(strings[0], strings[1]);
        }
        // Any other method value falls back to POST.
        return beginPostRequest(strings[0], strings[1]);
    }

    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        LogUtil.d(AuthenticationSetting.TAG, "异步网络请求结果:" + result.getResult());
        // Status 0 means a body was read, even from an HTTP error response; that body must be a
        // JSON object with an integer status field.
        if (result.getStatus() == 0) {
            try {
                JSONObject jResult = new JSONObject(result.getResult());
                // A missing or non-integer status throws JSONException and goes to the catch
                // branch. On failure the server's message field is passed under the key msg:
                // {"status":500,"message":"busy"} gives {"msg":"busy"}.
                if (jResult.getInt("status") != 200) {
                    LogUtil.e(AuthenticationSetting.TAG, "请求失败，网络请求结果:" + jResult.optString("msg"));
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "" + jResult.optString("message"));
                    authenticationHttpCallBack.onFailure(jsonObject);
                } else if (authenticationHttpCallBack == null) {
                    LogUtil.e(AuthenticationSetting.TAG, "回调方法为空");
                } else {
                    authenticationHttpCallBack.onSuccess(jResult);
                }
            } catch (JSONException e) {
                LogUtil.w(AuthenticationSetting.TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("catchMsg", result.getResult());
                    authenticationHttpCallBack.onFailure(jsonObject);
                } catch (JSONException es) {
                    es.printStackTrace();
                }
            }
        } else {
            // Connection-level failures report only a fixed message; the exception text appears
            // only in the log.
            LogUtil.e(AuthenticationSetting.TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            authenticationHttpCallBack.onFailure(jsonObject);
        }
    }
}
