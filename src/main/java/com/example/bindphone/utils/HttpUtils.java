/*
 * Runs one HTTP request off the main thread and hands the JSON reply to a BindPhoneHttpCallBack.
 * connect stores the callback and activity, then starts the task with the url, the query or body
 * text and a "get" or "post" tag. doInBackground sends these through beginGetRequest or
 * beginPostRequest, which return a ResponeResult holding the body text. onPostExecute turns that
 * into onSuccess or onFailure. An AsyncTask can be executed only once, so each request needs a new
 * HttpUtils.
 */
package com.example.bindphone.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.bindphone.bean.BindPhoneSetting;
import com.example.bindphone.callback.BindPhoneHttpCallBack;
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
 * 类功能描述：网络请求工具类
 */
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {


    /**
     * Set by connect before execute and read in onPostExecute; if it is null, a reply whose status
     * is 200 is only logged.
     */
    BindPhoneHttpCallBack bindPhoneHttpCallBack;
    Activity activity;

    /**
     * get请求服务器
     *
     * @param urlstr url链接
     * @param param  请求参数
     */
    @SuppressWarnings("resource")
    ResponeResult beginGetRequest(String urlstr, String param) {

        // Only a request whose body was read to the end reaches setStatus(0), so an IOException
        // keeps the -1 passed here and stores the exception message as the result.
        ResponeResult respRes = new ResponeResult(-1);
        HttpURLConnection urlConn = null;
        try {
            // A non-null param is appended unchanged as the query string, so it must already be
            // encoded, as getParame returns it.
            urlConn = (HttpURLConnection) new URL(param == null ? urlstr : urlstr + "?" + param).openConnection();
            //设置连接超时
            urlConn.setConnectTimeout(3 * 1000);
            //设置读取超时
            urlConn.setReadTimeout(3 * 1000);
            //设置请求类型
            urlConn.setRequestMethod("GET");
            InputStream ins = null;
            // Codes of 400 or more give their body through the error stream, so error bodies are
            // read and returned as well; an error without a body reads as empty.
            if (urlConn.getResponseCode() >= 400) { // 出错
                ins = urlConn.getErrorStream();
            } else {
                ins = urlConn.getInputStream();
            }
            if (ins == null) {
                ins = new ByteArrayInputStream(new byte[0]);
            }
            // 通常不论成功还是失败都需要读取返回值，所以把读取返回值内容的动作放在入口处
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ins, "UTF-8"));
            String line;
            String response = "";
            // readLine drops line breaks, so a body with the two lines "a" and "b" comes back as
            // "ab".
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            ins.close();
            reader.close();
            String resultResponse = new String(response.getBytes(), "utf-8");
            LogUtil.d(BindPhoneSetting.TAG, "服务器数据:" + resultResponse);
            // Status 0 means a body was read, whatever the HTTP code; onPostExecute then decides
            // by the JSON "status" field.
            respRes.setStatus(0);
            respRes.setResult(resultResponse);
        } catch (IOException e) {
            respRes.setResult(e.getLocalizedMessage());
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }
        return respRes;
    }

    /**
     * post请求服务器
     *
     * @param urlstr url链接
     * @param param  请求参数
     */
    @SuppressWarnings("resource")
    ResponeResult beginPostRequest(String urlstr, String param) {

        ResponeResult respRes = new ResponeResult(-1);
        HttpURLConnection urlConn = null;
        try {
            urlConn = (HttpURLConnection) new URL(urlstr).openConnection();
            // 设置连接超时
            urlConn.setConnectTimeout(3 * 1000);
            // 设置读取超时
            urlConn.setReadTimeout(3 * 1000);
            // 设置请求类型
            urlConn.setRequestMethod("POST");
            // 设置请求头
            urlConn.setRequestProperty("Content-type",
                    "application/json;charset=UTF-8");
            // setDoOutput enables the request body and must be set before getOutputStream; the
            // body is written before getResponseCode reads the reply.
            urlConn.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(
                    urlConn.getOutputStream());
            // Sends the JSON text as UTF-8 bytes; a null param sends no body.
            if (param != null) {
                dos.write(param.getBytes("utf-8"));
            }

            InputStream ins = null;
            if (urlConn.getResponseCode() >= 400) {
                ins = urlConn.getErrorStream();
            } else {
                ins = urlConn.getInputStream();
            }
            if (ins == null) {
                ins = new ByteArrayInputStream(new byte[0]);
            }
            // 通常不论成功还是失败都需要读取返回值，所以把读取返回值内容的动作放在入口处
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ins, "UTF-8"));
            String line;
            String response = "";
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            ins.close();
            reader.close();
            String resultResponse = new String(response.getBytes(), "utf-8");
            LogUtil.d(BindPhoneSetting.TAG, "服务器数据:" + resultResponse);
            respRes.setStatus(0);
            respRes.setResult(resultResponse);
        } catch (IOException e) {
            respRes.setResult(e.getLocalizedMessage());
        } finally {
            if (urlConn != null)
                urlConn.disconnect();
        }
        return respRes;
    }

    /**
     * 描述：编码
     *
     * @param jsonObject 没有进行编码的JSON
     */
    String getParame(JSONObject jsonObject) {
        // A null object gives null, which connect turns into a GET with no query. Otherwise the
        // whole JSON text is URL-encoded, e.g. {"a":1} becomes %7B%22a%22%3A1%7D; if encoding
        // throws, the plain JSON text is returned.
        if (jsonObject == null) {
            return null;
        }
        String paramGet = jsonObject.toString();
        try {
            paramGet = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return paramGet;
    }

    /**
     * String内容排序
     *
     * @param json 需要排序的json
     */
    public static String jsonToString(JSONObject json) {
        // Keys go into a TreeMap ordered by String.compareTo, so "B" sorts before "a"; keys with a
        // JSON null value are skipped, and values are not URL-encoded. For {"b":2,"a":1,"c":null}
        // the result is "a=1&b=2&", trailing ampersand included; an empty object gives an empty
        // string.
        Iterator<String> iterator = json.keys();

        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        String key, value;
        while (iterator.hasNext()) {
            key = iterator.next();
            if (json.isNull(key))
                continue;
            map.put(key, json.optString(key));
        }

        String s = "";
        for (String keyStr : map.keySet()) {
            if (map.isEmpty())
                continue;
            value = map.get(keyStr);

            //遍历取出排序后的字段，get到参数值
            try {
                s += keyStr + "=" + value + "&";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(BindPhoneSetting.TAG, "encode出错：" + e.toString());
            }
        }
        return s;
    }


    /*
    注意，这里访问的就是AsyncTask里的doInBackground方法了
    用户可以自行传参到doInBackground中
    */
    public void connect(String url, String method, JSONObject params, Activity activity, BindPhoneHttpCallBack bindPhoneHttpCallBack) {
        // Both branches store the callback and activity first, then return with only a warning if
        // url is null or empty, so no callback fires for that call. A method matching neither tag
        // does nothing.
        if (method == "get") {
            this.bindPhoneHttpCallBack = bindPhoneHttpCallBack;
            this.activity = activity;
            String parame = getParame(params);
            if (url == null || url.length() == 0) {
                LogUtil.w(BindPhoneSetting.TAG, "url is null");
                return;
            }
            if (params == null) {
                LogUtil.d(BindPhoneSetting.TAG, "最终请求的网址：" + url);
                // execute hands the three strings to doInBackground as params[0] to params[2]; the
                // null second slot makes beginGetRequest use the URL alone.
                super.execute(url, null, "get");
            }
            else {
                super.execute(url, parame, "get");

            }
        } else if (method == "post") {
            this.bindPhoneHttpCallBack = bindPhoneHttpCallBack;
            this.activity = activity;
            if (params != null) {
                jsonToString(params);
            }
            if (url == null || url.length() == 0) {
                LogUtil.w(BindPhoneSetting.TAG, "url is null");
                return;
            }
            if (params == null) {
                LogUtil.d(BindPhoneSetting.TAG, "最终请求的网址：" + url);
                super.execute(url, null, "post");
            }
            else {
                // String.valueOf gives the object's JSON text, which beginPostRequest writes as
                // the UTF-8 body.
                super.execute(url, String.valueOf(params), "post");

            }
        }
    }


    /**
     * Runs on the AsyncTask worker thread; params[2] is the tag from connect, and any tag other
     * than "get" is sent as a POST.
     */
    @Override
    protected ResponeResult doInBackground(String... params) {
        //在doInBackground我们一般都是执行一些耗时操作，例如连网，拉取数据等

        if (params[2] == "get") {
            return beginGetRequest(params[0], params[1]);
        } else if (params[2] == "post") {
            return beginPostRequest(params[0], params[1]);
        } else {
            return beginPostRequest(params[0], params[1]);
        }


    }

    /*
    请注意，我们不能在doInBackground中更新ui等组建，所以需要更新ui的操作，我们
    在这里进行
    */
    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);
        // 执行结果
        LogUtil.d(BindPhoneSetting.TAG, "异步网络请求结果:" + result.getResult());
        // On the main thread, a status-0 result is parsed as JSON. A "status" field of 200 passes
        // the whole object to onSuccess. Any other value passes only the "message" text to
        // onFailure, under "msg". A body that is not JSON or lacks "status" throws JSONException,
        // and that failure object carries the raw text under "catchMsg".
        if (0 == result.getStatus()) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                if (jsonObject.getInt("status") == 200) {
                    //返回数据到回调里面
                    if (bindPhoneHttpCallBack == null) {
                        LogUtil.e(BindPhoneSetting.TAG, "回调方法为空");
                    } else {
                        bindPhoneHttpCallBack.onSuccess(jsonObject);
                    }

                } else {
                    LogUtil.e(BindPhoneSetting.TAG, "请求失败，网络请求结果:" + jsonObject.optString("msg"));

                    JSONObject jsonObjectReturn = new JSONObject();
                    // For example, {"status":403,"message":"x"} reaches onFailure as {"msg":"x"};
                    // if "message" is missing, optString gives an empty string.
                    jsonObjectReturn.put("msg", "" + jsonObject.optString("message"));
                    bindPhoneHttpCallBack.onFailure(jsonObjectReturn);
                }

            } catch (JSONException e) {
                LogUtil.w(BindPhoneSetting.TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject jsonObjectError = new JSONObject();
                try {
                    jsonObjectError.put("catchMsg", result.getResult());
                    bindPhoneHttpCallBack.onFailure(jsonObjectError);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            // Reached when the request threw and status is still -1; the exception text is only
            // logged, and the callback gets a fixed network-error message under "msg".
            JSONObject jsonObjectError = new JSONObject();
            LogUtil.e(BindPhoneSetting.TAG, "错误，网络请求结果:" + result.getResult());
            try {
                jsonObjectError.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bindPhoneHttpCallBack.onFailure(jsonObjectError);
        }

    }

}
