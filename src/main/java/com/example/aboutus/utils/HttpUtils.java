/*
 * Runs one HTTP GET or POST as an AsyncTask. connect checks the URL, chooses how the JSON
 * parameters are sent and calls execute with url, payload and method. doInBackground dispatches to
 * the matching request method off the main thread. onPostExecute then parses the reply and routes
 * it to the stored AboutUsHttpCallBack. Both request methods return a ResponeResult whose status
 * is 0 once any body, even an HTTP error body, has been read, and -1 on an I/O failure, with the
 * exception text as result. An AsyncTask can be executed only once, so each request needs a new
 * HttpUtils.
 */
package com.example.aboutus.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.aboutus.bean.AboutUsSetting;
import com.example.aboutus.callback.AboutUsHttpCallBack;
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

    Activity activity;
    /**
     * Set by connect before execute and read later in onPostExecute on the main thread.
     */
    AboutUsHttpCallBack aboutUsHttpCallBack;


    /**
     * A non-null parame is appended to the path as the query.
     */
    ResponeResult beginGetRequest(String path, String parame) {
        HttpURLConnection conn = null;
        InputStream is;
        String str = "";
        // Starts at status -1, so an IOException anywhere below leaves the failure code in place.
        ResponeResult result = new ResponeResult(-1);
        try {
            URL url = new URL(parame == null ? path : path + "?" + parame);
            conn = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 3000 ms, and the resulting IOException becomes
            // a status -1 result.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");//默认是GET
            // For status 400 or above the error body is read instead, so the server message still
            // reaches onPostExecute; an error without a body reads as empty.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            // Lines are joined without their line breaks, so a multi-line body arrives as a single
            // line.
            while ((line = reader.readLine()) != null) {
                str += line;
            }
            is.close();
            reader.close();
            // Re-encodes with the platform default charset and decodes as UTF-8; on Android, whose
            // default is UTF-8, the text comes back unchanged.
            String response = new String(str.getBytes(), "utf-8");
            LogUtil.d(AboutUsSetting.TAG, "服务器数据:" + response);
            result.setStatus(0);
            result.setResult(response);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Sends parame as the UTF-8 request body with a JSON content type. It reads the reply the same
     * way as beginGetRequest, including the error-stream and empty-body handling and the status 0
     * or -1 result.
     */
    ResponeResult beginPostRequest(String path, String parame) {
        HttpURLConnection conn = null;
        InputStream is;
        String str = "";
        ResponeResult result = new ResponeResult(-1);
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            conn.setDoOutput(true);
            // The stream is never flushed or closed; getResponseCode sends the written body, or
            // none for a null parame.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (parame != null) {
                byte[] data = parame.getBytes("utf-8");
                out.write(data);
            }
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                str += line;
            }
            is.close();
            reader.close();
            String response = new String(str.getBytes(), "utf-8");
            LogUtil.d(AboutUsSetting.TAG, "服务器数据:" + response);
            result.setStatus(0);
            result.setResult(response);

        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns the whole JSON text URL-encoded as UTF-8 for use as the GET query, or null for null
     * input. For example, {"a":1} becomes %7B%22a%22%3A1%7D. If encoding throws, the unencoded
     * JSON text is returned.
     */
    String getParame(JSONObject parame) {
        if (parame == null) {
            return null;
        }
        String paramsString = parame.toString();
        try {
            paramsString = URLEncoder.encode(parame.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return paramsString;
    }

    //按照key 的字母升序排序
    public static String jsonToString(JSONObject parame) {
        // Skips keys whose value is JSON null and sorts the rest in case-sensitive String order,
        // so "B" comes before "a". It then joins them as key=value pairs, each followed by '&', so
        // {"b":2,"a":"x"} gives "a=x&b=2&". Values pass through optString, so numbers become text,
        // and they are not URL-encoded.
        Iterator it = parame.keys();
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        while (it.hasNext()) {
            String key = it.next().toString();
            if (parame.isNull(key)) {
                continue;
            }
            map.put(key, parame.optString(key));
        }
        String paramsString = "";
        for (String params : map.keySet()) {
            if (map.isEmpty()) {
                continue;
            }
            String values = map.get(params);
            try {
                String value = values;
                paramsString += params + "=" + value + "&";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(AboutUsSetting.TAG, "encode出错：" + e.toString());
            }
        }
        return paramsString;
    }

    /**
     * Stores the callback and activity, then starts the task for a non-empty url. A null or empty
     * url only logs a warning, so neither callback method ever runs. Method strings other than get
     * and post do nothing.
     */
    public void connect(String url, String Method, final JSONObject jsonObject, final Activity activity, final AboutUsHttpCallBack aboutUsHttpCallBack) {
        if (Method == "get") {
            this.aboutUsHttpCallBack = aboutUsHttpCallBack;
            this.activity = activity;
            // For GET, the URL-encoded JSON text becomes the query string, and a null JSON object
            // means no query.
            String str = getParame(jsonObject);
            if (url == null || url.length() == 0) {
                LogUtil.w(AboutUsSetting.TAG, "url is null");
                return;
            }
            if (jsonObject != null) {
                execute(url, str, "get");
            } else {
                LogUtil.d(AboutUsSetting.TAG, "最终请求的网址：" + url);
                execute(url, null, "get");
            }
        } else if (Method == "post") {
            this.aboutUsHttpCallBack = aboutUsHttpCallBack;
            this.activity = activity;
            // The result is computed but not sent; the POST body is the raw JSON text.
            final String str = jsonObject == null ? null : jsonToString(jsonObject);

            if (url == null || url.length() == 0) {
                LogUtil.w(AboutUsSetting.TAG, "url is null");
                return;
            }
            if (jsonObject != null) {
                // Concatenating with "" sends the JSONObject's toString text as the body.
                execute(url, jsonObject + "", "post");
            } else {
                LogUtil.d(AboutUsSetting.TAG, "最终请求的网址：" + url);
                execute(url, null, "post");
            }
        }
    }

    @Override
    protected ResponeResult doInBackground(String... params) {
        // params holds url, payload and method in that order, as passed by connect; any method
        // other than get falls back to POST.
        if (params[2] == "get") {
            return beginGetRequest(params[0], params[1]);
        } else if (params[2] == "post") {
            return beginPostRequest(params[0], params[1]);
        }
        return beginPostRequest(params[0], params[1]);
    }


    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        LogUtil.d(AboutUsSetting.TAG, "异步网络请求结果:" + result.getResult());
        // Status 0 only means a body was read, possibly from an HTTP error response, so success is
        // decided by the JSON "status" field, which must equal 200.
        if (result.getStatus() == 0) {
            try {
                JSONObject jsonData = new JSONObject(result.getResult());
                if (jsonData.getInt("status") == 200) {
                    if (aboutUsHttpCallBack != null) {
                        aboutUsHttpCallBack.onSuccess(jsonData);
                    } else {
                        LogUtil.e(AboutUsSetting.TAG, "回调方法为空");
                    }
                } else {
                    LogUtil.e(AboutUsSetting.TAG, "请求失败，网络请求结果:" + jsonData.optString("msg"));
                    // The failure object carries the response's "message" value under the key
                    // "msg", as an empty string when that field is absent.
                    JSONObject failData = new JSONObject();
                    failData.put("msg", "" + jsonData.optString("message"));
                    aboutUsHttpCallBack.onFailure(failData);
                }
            } catch (JSONException e) {
                // Reached for a non-JSON body or one without an integer "status"; the raw response
                // text is forwarded under "catchMsg".
                LogUtil.w(AboutUsSetting.TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("catchMsg", result.getResult());
                    aboutUsHttpCallBack.onFailure(jsonData);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // Status -1 means the request failed with an IOException, and the caller gets only a
            // fixed network-error message under "msg".
            LogUtil.e(AboutUsSetting.TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject jsonData = new JSONObject();
            try {
                jsonData.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            aboutUsHttpCallBack.onFailure(jsonData);
        }
    }

}
