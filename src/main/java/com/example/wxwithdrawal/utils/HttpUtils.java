/*
 * Runs one GET or POST request off the UI thread and reports the outcome through
 * VchatWithdrawalHttpCallBack. connect stores the activity and callback in fields, then calls
 * execute with url, parameters and a method tag. doInBackground picks beginGetRequest or
 * beginPostRequest, each returning a ResponeResult with status 0 and the body text, or -1 and the
 * exception message. onPostExecute, on the UI thread, parses the body and calls onSuccess only
 * when its JSON "status" is 200, otherwise onFailure with a small error object. An AsyncTask
 * instance can be executed once, so each request needs a new HttpUtils.
 */
package com.example.wxwithdrawal.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.wxwithdrawal.callback.VchatWithdrawalHttpCallBack;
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

//支持异步get/post请求及返回数据
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
    static String TAG = "VchatWithdrawal";
    Activity activity;
    /**
     * Set by connect before execute and read in onPostExecute, which sends the outcome to it.
     */
    VchatWithdrawalHttpCallBack vchatWithdrawalHttpCallBack;

    // 开启同步GET请求
    ResponeResult beginGetRequest(String url, String params) {
        // Starts at -1 so any IOException leaves it marked failed; status becomes 0 only after the
        // whole body has been read.
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection conn = null;
        try {
            // A null params gives the bare url; otherwise the URL-encoded JSON from getParame
            // becomes the query, e.g. {"a":1} gives url?%7B%22a%22%3A1%7D.
            URL iUrl = new URL(params == null ? url : url + "?" + params);
            conn = (HttpURLConnection) iUrl.openConnection();
            // A timeout surfaces as an IOException and takes the status -1 path.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            InputStream is;
            // For HTTP 400 and above the body comes from the error stream, so a server error page
            // is still returned with status 0; only onPostExecute's JSON check judges it.
            if (code >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            // getErrorStream can return null when there is no body; the empty stream then yields
            // an empty result string.
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            // 将从服务器读取的输入流转换成文本
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            String temp = "";
            String res = "";
            // readLine drops line terminators, so a multi-line body is joined without newlines.
            while ((temp = reader.readLine()) != null) {
                res += temp;
            }
            is.close();
            reader.close();
            // On Android the default charset is UTF-8, so this round trip leaves the text as read.
            String str = new String(res.getBytes(), "utf-8");
            Log.d(TAG, "服务器数据:" + str);
            // Status 0 means only that a response was read, not that the server accepted the
            // request.
            responeResult.setStatus(0);
            responeResult.setResult(str);
        } catch (IOException e) {
            // The exception message becomes the result; onPostExecute logs it and reports a
            // generic network error.
            responeResult.setResult(e.getLocalizedMessage());
        } finally {
            if (conn != null) {
                // Runs on both the success and exception paths, releasing the connection.
                conn.disconnect();
            }
        }
        return responeResult;
    }

    // 开启POST请求
    ResponeResult beginPostRequest(String url, String jsonParams) {
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection conn = null;
        try {
            URL iUrl = new URL(url);
            conn = (HttpURLConnection) iUrl.openConnection();
            // Six-second timeouts, twice those of the GET request.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("POST");
            // 设置内容类型
            conn.setRequestProperty("Content-type", "application/json");
            // 设置请求头
            conn.setRequestProperty("userId", RiskControlAppInfo.user_id);
            conn.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
            conn.setRequestProperty("versions", HGRiskControlSystemCenter.versionName);
            conn.setRequestProperty("channel", HGRiskControlSystemCenter.channel);
            // Needed before getOutputStream can be used to send a body.
            conn.setDoOutput(true);

            // A null body sends a POST with no payload bytes.
            if (jsonParams != null) {
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                // Unlike GET, the body is the raw JSON text in UTF-8, not URL-encoded.
                dos.write(jsonParams.getBytes("utf-8"));
            }
            // 获取响应码
            int code = conn.getResponseCode();
            InputStream is;
            if (code >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }
            // 将从服务器读取的输入流转换成文本
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"));
            String temp = "";
            String res = "";
            while ((temp = reader.readLine()) != null) {
                res += temp;
            }
            is.close();
            reader.close();
            String str = new String(res.getBytes(), "utf-8");
            Log.d(TAG, "服务器数据:" + str);

            responeResult.setStatus(0);
            responeResult.setResult(str);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responeResult;
    }

    // 获取参数字符串
    String getParame(JSONObject jsonObject) {
        // A null object gives null, which the GET path turns into a request with no query string.
        if (jsonObject == null)
            return null;

        // Kept as the fallback if encoding throws; Java always supports UTF-8, so the encoded form
        // is what is returned.
        String params = jsonObject.toString();
        try {
            // 编码
            params = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 返回参数字符串
        return params;
    }

    // JSONObject中的json字符串参数排序并返回
    public static String jsonToString(JSONObject json) {
        // Builds sorted "k=v&" pairs, e.g. {"b":2,"a":"x","c":null} gives "a=x&b=2&": c is skipped
        // as null, values are not encoded and the trailing "&" stays; an empty object gives "".
        String result = "";
        Iterator it = json.keys();
        // Natural String order, so uppercase keys sort before lowercase ones ("B" before "a").
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String obj1, String obj2) {
                return obj1.compareTo(obj2); //正序
            }
        });

        while (it.hasNext()) {
            String key = (String) it.next();
            // isNull is true for JSONObject.NULL values, so those keys are left out.
            if (json.isNull(key)) {
                continue;
            }
            // optString turns numbers and booleans into text and nested objects into their JSON
            // text.
            map.put(key, json.optString(key));
        }
// 排序后的json串生成
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            if (map.isEmpty()) {
                continue;
            }

            String k = iter.next();
            String v = map.get(k);
            try {
                result = result + k + "=" + v + "&";
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "encode出错：" + e.toString());
            }
        }

        return result;
    }

    //网络请求：url网址，请求方式(get/post)，参数，发起请求的activity，结果回调
    public void connect(String url, String method, JSONObject jsonObject, Activity activity, VchatWithdrawalHttpCallBack vchatWithdrawalHttpCallBack) {
        //get请求
        if ("get".equals(method)) {
            // method must be exactly lowercase "get" or "post"; any other value, or null, starts
            // nothing and calls no callback.
            this.vchatWithdrawalHttpCallBack = vchatWithdrawalHttpCallBack;
            this.activity = activity;
            String params = getParame(jsonObject);
            // A null or empty url returns without a request, so the callback is never called.
            if (url == null || url.length() == 0) {
                Log.w(TAG, "url is null");
                return;
            }
            // 发起异步GET请求
            if (jsonObject == null) {
                Log.d(TAG, "最终请求的网址：" + url);
                // The three strings are read by position in doInBackground: url, query or body,
                // method tag.
                this.execute(url, null, "get");
            }//用户数据为空
            else {
                this.execute(url, params, "get");
            }//带用户数据
        }
        //post请求
        else if ("post".equals(method)) {
            this.vchatWithdrawalHttpCallBack = vchatWithdrawalHttpCallBack;
            this.activity = activity;
            if (jsonObject != null) jsonToString(jsonObject);
            if (url == null || url.length() == 0) {
                Log.w(TAG, "url is null");
                return;
            }
            // 发起异步POST请求
            if (jsonObject == null) {
                Log.d(TAG, "最终请求的网址：" + url);
                this.execute(url, null, "post");
            }//用户数据为空
            else {
                // The POST body is the plain JSON text of the object.
                this.execute(url, jsonObject.toString(), "post");
            }//带用户数据
        }


    }

    // 运行于后台,这里不能更新UI,只是根据处理数据,如果需要更新ui,需要使用publishProgress
    @Override
    protected ResponeResult doInBackground(String... params) {
        // params[2] is the tag passed by connect; anything not matched as "get" goes to POST.
        if (params[2] == "get") {
            return beginGetRequest(params[0], params[1]);
        }
        else if (params[2] == "post") {
            return beginPostRequest(params[0], params[1]);
        } else {
            return beginPostRequest(params[0], params[1]);
        }
    }

    // 最后执行,刷新UI
    @Override
    protected void onPostExecute(ResponeResult result) {
        // Runs on the UI thread after doInBackground returns.
        super.onPostExecute(result);
        // 打印结果
        Log.d(TAG, "异步网络请求结果:" + result.getResult());
        // 如果请求成功,在这里面刷新ui
        if (result.getStatus() == 0) {
            // 解析json
            try {
                // A body that is not JSON (empty, or an HTML error page) or lacks "status" throws
                // JSONException and reaches the catch below.
                JSONObject json = new JSONObject(result.getResult());
//说明没有成功
                if (json.getInt("status") != 200) {
                    // The JSON "status" field, not the HTTP code, decides success; e.g.
                    // {"status":500,"message":"x"} gives onFailure({"msg":"x"}), and a missing
                    // "message" gives an empty msg.
                    Log.e(TAG, "请求失败，网络请求结果:" + json.optString("msg"));

                    JSONObject jsonError = new JSONObject();
                    jsonError.put("msg", ""+json.optString("message"));

                    vchatWithdrawalHttpCallBack.onFailure(jsonError);
                    return;
                }
                // 回调到调用处
                if (vchatWithdrawalHttpCallBack == null) {
                    Log.e(TAG, "回调方法为空");
                    return;
                }
                // The callback receives the whole parsed object, including its status 200.
                vchatWithdrawalHttpCallBack.onSuccess(json);

            } catch (JSONException e1) {
                // The callback gets {"catchMsg": raw body} so the caller can see the unparsed
                // text.
                Log.w(TAG, "catch后网络请求结果:" + result.getResult());

                JSONObject jsonError = new JSONObject();
                try {
                    jsonError.put("catchMsg", result.getResult());
                    vchatWithdrawalHttpCallBack.onFailure(jsonError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } else {
            // Transport failure: the callback gets {"msg":"网络错误"} instead of the exception
            // message.
            Log.e(TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject json = new JSONObject();
            try {
                json.put("msg","网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vchatWithdrawalHttpCallBack.onFailure(json);
        }
    }
}
