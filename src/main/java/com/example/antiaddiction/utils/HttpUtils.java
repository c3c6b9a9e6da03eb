/*
 * One-shot AsyncTask that runs an HTTP request and reports the outcome as JSON. connect checks the
 * URL, prepares parameters and calls execute. For GET it builds URL-encoded JSON for the query;
 * for POST it sends the raw JSON text as the body. doInBackground performs the blocking request
 * and returns a ResponeResult: status 0 with the body, or -1 with the exception message.
 * onPostExecute parses that body and picks onSuccess or onFailure from its "status" field. An
 * AsyncTask executes only once, so each request needs a new HttpUtils.
 */
package com.example.antiaddiction.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.antiaddiction.bean.AntiAddictionSetting;
import com.example.antiaddiction.callback.AntiAddictionHttpCallBack;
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
     * Set by connect before execute, then read in onPostExecute on the main thread.
     */
    AntiAddictionHttpCallBack antiAddictionHttpCallBack;
    Activity activity;

    //获取get请求网络数据
    ResponeResult beginGetRequest(String mRequestUrl, String mRequestParams) {

        HttpURLConnection connection = null;

        //请求结果
        ResponeResult responeResult = new ResponeResult(-1);

        try {
            //建立网络连接连接
            connection = (HttpURLConnection) new URL(mRequestParams == null ? mRequestUrl
                    : mRequestUrl + "?" + mRequestParams).openConnection();
            // A connect or read that takes longer than 3 s throws an IOException and produces
            // status -1.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);

            connection.setRequestMethod("GET");

            InputStream inputStream;
            // Codes of 400 and above return their body from the error stream, so error pages are
            // still read and passed on; an error without a body reads as empty.
            if (connection.getResponseCode() >= 400) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }
            // getErrorStream can return null, so an empty stream replaces it and the loop below
            // reads nothing.
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            //将得到的内容转化为utf-8编码
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            String sb = "";
            // readLine drops line breaks, so the body "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb += line;
            }
            inputStream.close();
            reader.close();

            // getBytes uses the platform default charset and the decode uses UTF-8. On Android the
            // default is UTF-8, so the text comes back unchanged.
            String response = new String(sb.getBytes(), "utf-8");
            LogUtil.d(AntiAddictionSetting.TAG,"服务器数据:" + response);

            responeResult.setStatus(0);
            responeResult.setResult(response);
            return responeResult;

        } catch (IOException e) {
            // getLocalizedMessage may be null, in which case the result is null. For status -1,
            // onPostExecute only logs it.
            responeResult.setResult(e.getLocalizedMessage());
            return responeResult;
        } finally {
            //关闭网络连接
            if (connection != null) connection.disconnect();
        }
    }


    ResponeResult beginPostRequest(String mRequestUrl, String mRequestParams) {

        HttpURLConnection connection = null;

        //请求结果
        ResponeResult responeResult = new ResponeResult(-1);

        try {
            //建立网络连接连接
            connection = (HttpURLConnection) new URL(mRequestUrl).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            // Without doOutput, getOutputStream throws a ProtocolException.
            connection.setDoOutput(true);

            // The stream is never flushed or closed; the body, if any, goes out only when
            // getResponseCode below is called.
            DataOutputStream dop = new DataOutputStream(connection.getOutputStream());
            if (mRequestParams != null) {
                dop.write(mRequestParams.getBytes("utf-8"));
            }

            InputStream inputStream;
            // As with GET, a code of 400 or above still yields status 0 when its body is read. The
            // JSON "status" check in onPostExecute then decides the outcome.
            if (connection.getResponseCode() >= 400) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            //将得到的内容转化为utf-8编码
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line = "";
            String sb = "";
            while ((line = reader.readLine()) != null) {
                sb += line;
            }
            inputStream.close();
            reader.close();

            String response = new String(sb.getBytes(), "utf-8");
            LogUtil.d(AntiAddictionSetting.TAG,"服务器数据:" + response);

            responeResult.setStatus(0);
            responeResult.setResult(response);
            return responeResult;

        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
            return responeResult;
        } finally {
            //关闭网络连接
            if (connection != null) connection.disconnect();
        }
    }

    //转码
    String getParame(JSONObject data) {
        // Returns null for null input. connect only uses the result when data is non-null.
        if (data == null) return null;

        String json = data.toString();
        try {
            // Encodes the whole JSON text as one query string, not as key=value pairs: {"a":"b c"}
            // becomes %7B%22a%22%3A%22b+c%22%7D. If encoding fails, the unencoded text from the
            // line above is returned.
            json = URLEncoder.encode(data.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

    //json字符串按字母排序，可生成签名
    public static String jsonToString(JSONObject jsonObject){
        Iterator<String> keys = jsonObject.keys();
        // 对参与signature的数据按照参数名的ACSII码表做升序排序，如：foo=1, bar=2, foo_bar=3, foobar=4排序后的顺序是bar=2, foo=1, foo_bar=3, foobar=4
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
                    @Override
                    public int compare(String obj1, String obj2) {
                        // String.compareTo orders by UTF-16 code units, so uppercase keys sort
                        // before lowercase ones.
                        return obj1.compareTo(obj2);
                    }
        });

        while (keys.hasNext()) {
            String key = keys.next();
            // isNull is true for JSONObject.NULL values, which are left out. optString turns
            // numbers and booleans into text.
            if(!jsonObject.isNull(key)) {
                String value = jsonObject.optString(key);
                map.put(key,value);
            }
        }
        String sign = "";
        for (String key : map.keySet()) {
            if (map.isEmpty()) {
                continue;
            } else {
                String value = map.get(key);
                try {
                    sign += key + "=" + value + "&";
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(AntiAddictionSetting.TAG,"encode出错：" + e.toString());
                }
            }
        }
        return sign;
    }


    /**
     * method must be exactly "get" or "post" in lowercase. Any other value, or an empty or null
     * api, returns without executing, and the callback is never called.
     */
    public void connect(String api, String method, JSONObject data, Activity activity, AntiAddictionHttpCallBack antiAddictionHttpCallBack) {
        if ("get".equals(method)){
            this.antiAddictionHttpCallBack = antiAddictionHttpCallBack;
            this.activity = activity;
            String json = getParame(data);
            //判断接口地址
            if (api == null || api.length() == 0) {
                if (AntiAddictionSetting.is_log)
                    LogUtil.w(AntiAddictionSetting.TAG,"url is null");
                return;
            }

            //判断参数情况
            if (data == null) {
                if (AntiAddictionSetting.is_log)
                    LogUtil.d(AntiAddictionSetting.TAG,"最终请求的网址：" + api);
                // With no data, the request URL gets no query string.
                execute(api,null,"get");
            } else {
                execute(api,json,"get");
            }
        }else if("post".equals(method)){
            this.antiAddictionHttpCallBack = antiAddictionHttpCallBack;
            this.activity = activity;
            if (data != null) {
                jsonToString(data);
            }
            //判断接口地址
            if (api == null || api.length() == 0) {
                if (AntiAddictionSetting.is_log)
                    LogUtil.w(AntiAddictionSetting.TAG,"url is null");
                return;
            }

            //判断参数情况
            if (data == null) {
                if (AntiAddictionSetting.is_log)
                    LogUtil.d(AntiAddictionSetting.TAG,"最终请求的网址：" + api);
                execute(api,null,"post");
            } else {
                // String.valueOf gives the JSONObject's compact JSON text, which becomes the UTF-8
                // POST body.
                execute(api,String.valueOf(data),"post");
            }

        }
    }

    @Override
    protected ResponeResult doInBackground(String... args) {

        // Compares by reference; it matches only because connect passes the same string literals.
        // beginGetRequest appends a non-null parameter string to the URL.
        if (args[2]=="get"){
            // The three args are, in order: URL, parameter string (may be null) and method.
            return beginGetRequest(args[0], args[1]);
        } else if (args[2]=="post") {
            return beginPostRequest(args[0], args[1]);
        }
       // Any method string that matches neither branch falls back to POST.
       return beginPostRequest(args[0], args[1]);
    }

    @Override
    protected void onPostExecute(ResponeResult resp) {
        super.onPostExecute(resp);
        if (AntiAddictionSetting.is_log)
            LogUtil.d(AntiAddictionSetting.TAG,"异步网络请求结果:" + resp.getResult());
        if (resp.getStatus() == 0) {
            try {
                JSONObject json = new JSONObject(resp.getResult());
                // getInt throws when "status" is missing or not numeric. A body that is not JSON,
                // such as an HTML page, also throws. Both cases go to the catch path, which
                // reports the raw body under "catchMsg".
                int status = json.getInt("status");
                // Any value other than 200, such as 401, is reported as {"msg": ...}. The msg is
                // empty when the server sent none.
                if (status != 200) {
                    if (AntiAddictionSetting.is_log)
                        LogUtil.e(AntiAddictionSetting.TAG,"请求失败，网络请求结果:" + json.optString("msg"));
                    JSONObject error = new JSONObject();
                    error.put("msg",""+json.optString("msg"));
                    antiAddictionHttpCallBack.onFailure(error);
                    return;
                }

                if (antiAddictionHttpCallBack == null) {
                    if (AntiAddictionSetting.is_log)
                        LogUtil.e(AntiAddictionSetting.TAG,"回调方法为空");
                    return;
                }

                // On success, the whole parsed response, including "status", is passed on.
                antiAddictionHttpCallBack.onSuccess(json);
            } catch (JSONException e) {
                if (AntiAddictionSetting.is_log)
                    LogUtil.w(AntiAddictionSetting.TAG,"catch后网络请求结果:" + resp.getResult());
                JSONObject error = new JSONObject();
                try {
                    error.put("catchMsg",resp.getResult());
                    antiAddictionHttpCallBack.onFailure(error);
                } catch (JSONException eError) {
                    eError.printStackTrace();
                }

            }
        } else {

            if (AntiAddictionSetting.is_log)
                LogUtil.e(AntiAddictionSetting.TAG,"错误，网络请求结果:" + resp.getResult());
            JSONObject error = new JSONObject();
            try {
                error.put("msg","网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            antiAddictionHttpCallBack.onFailure(error);

        }
    }
}
