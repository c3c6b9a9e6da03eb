/*
 * Sends one HTTP GET or POST on a background thread and reports the parsed JSON reply through an
 * EcpmCallBack. connect picks the method and builds the parameters: for GET, the whole JSON text
 * URL-encoded; for POST, a sorted form body. It then stores the callback and starts the task.
 * doInBackground runs beginGetRequest or beginPostRequest. Each returns a ResponeResult with
 * status 0 and the body text, or -1 and the exception message. onPostExecute then reads the body's
 * own status field: 200 goes to onSuccess, and anything else, including a failed request or an
 * unparseable body, goes to onFailure.
 */
package com.example.topon.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.HGRiskControlSystemCenter;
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
     * Set by connect before execute and read later in onPostExecute, so each instance serves one
     * request with one callback.
     */
    EcpmCallBack ecpmCallBack;
    Activity activity;

    static String TAG = "ecpmRequest";

    /**
     * A non-null params is added to the url after a "?" as the query string.
     */
    ResponeResult beginGetRequest(String url,String params) {
        // Starts at -1 and is set to 0 only after a body has been read; an IOException keeps -1
        // and stores the exception message as the result.
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection urlConnection = null;
        try {
            // For params "x=1" the requested URL is url + "?x=1"; connect passes the URL-encoded
            // JSON text here, not key=value pairs.
            URL requestUrl = new URL(params == null ? url : url + "?" + params);
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            // Both connecting and reading give up after 3000 ms with an IOException, which yields
            // status -1.
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            urlConnection.setRequestMethod("GET");
            InputStream in = null;
            // Codes of 400 and above still count as a read response: the error body comes back
            // with status 0, so only the body's own status field decides success.
            if (urlConnection.getResponseCode() >= 400) {
                // 请求失败，获取错误响应流
                in = urlConnection.getErrorStream();
            } else {
                // 请求成功，获取正确响应流
                in = urlConnection.getInputStream();
            }
            // getErrorStream returns null when the server sent no error body; the empty stream
            // then gives an empty result string.
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            String str = "";
            // readLine strips line breaks, so a multi-line body is joined into one line.
            while ((line = reader.readLine()) != null) {
                str += line;
            }
            in.close();
            reader.close();
            String response = new String(str.getBytes(), "utf-8");
            Log.d(TAG,"服务器数据:"+response);
            responeResult.setStatus(0);
            responeResult.setResult(response);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responeResult;
    }

    /**
     * Follows the same result rules as beginGetRequest, but sends params as a form-encoded body
     * and copies the oaid and productId headers from static fields at call time.
     */
    ResponeResult beginPostRequest(String url,String params) {
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
            urlConnection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
            // Needed before getOutputStream can be used to write the body.
            urlConnection.setDoOutput(true);

            // A null params, from a null JSON object given to connect for POST, sends no body.
            if (params != null) {
                DataOutputStream wr = new DataOutputStream(urlConnection.getOutputStream());
                wr.write(params.getBytes("utf-8"));
            }
            //判断服务器返回
            InputStream in = null;
            // Reading the response code sends the request, so the body must be written before this
            // point.
            if (urlConnection.getResponseCode() >= 400) {
                // 请求失败，获取错误响应流
                in = urlConnection.getErrorStream();
            } else {
                // 请求成功，获取正确响应流
                in = urlConnection.getInputStream();
            }
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            String str = "";
            while ((line = reader.readLine()) != null) {
                str += line;
            }
            in.close();
            reader.close();
            String response = new String(str.getBytes(), "utf-8");
            Log.d(TAG,"服务器数据:"+response);

            responeResult.setStatus(0);
            responeResult.setResult(response);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return responeResult;
    }

    /**
     * 将参数封装
     */
    String getParame(JSONObject parame) {
        // Returns null for null input; otherwise the JSON text URL-encoded as one string, e.g.
        // {"a":1} becomes %7B%22a%22%3A1%7D.
        String result = null;
        if (parame == null) {
            return result;
        }
        result = parame.toString();
        try {
            // If encoding throws, the plain JSON text assigned just above is returned instead.
            result = URLEncoder.encode(parame.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将json转化为key=value
     */
    public static String jsonToString(JSONObject json) {
        // Builds a form body with keys sorted and JSON null values skipped, each value encoded and
        // every pair ending in "&". For example, {"b":"x y","a":1,"c":null} gives "a=1&b=x+y&". An
        // empty object gives "".
        String result = "";
        Iterator<String> params = json.keys();
        //通过treemap进行排序判断
        Map map = new TreeMap(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // String natural order compares UTF-16 code units, so "Z" sorts before "a".
                return o1.compareTo(o2);
            }
        });

        while (params.hasNext()){
            String key = params.next();
            if (json.isNull(key)){
                continue;
            }
            map.put(key,json.optString(key));
        }
        Iterator it = map.keySet().iterator();
        while (it.hasNext()){
            if (map.isEmpty()){
                continue;
            }
            String key = (String) it.next();
            String value = (String) map.get(key);
            try {
                // Only values are encoded, keys go in as they are; a pair whose value fails to
                // encode is left out.
                result += key+"="+URLEncoder.encode(value, "UTF-8")+"&";
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG,"encode出错："+e.toString());
            }
        }
        return result;
    }

    /**
     * 调用get，post请求
     */
    public void connect(final String url, String method, JSONObject parames,Activity activity, final EcpmCallBack callBack) {
        // Matching is exact and case-sensitive; any method other than "get" or "post" does nothing
        // and never calls back.
        if ("get".equals(method)){
            this.ecpmCallBack = callBack;
            this.activity = activity;
            //整理参数
            String param = getParame(parames);
            // An empty or null url returns without starting the task, so the callback is never
            // called.
            if (url == null || url.length() == 0) {
                Log.w(TAG, "url is null");
                return;
            }

            if (parames == null) {
                Log.d(TAG, "最终请求的网址：" + url);
                // execute runs doInBackground on a worker thread; an AsyncTask instance can be
                // executed only once, so a second connect on the same object throws
                // IllegalStateException.
                execute(new String[]{url, null, "get"});
            }else {
                execute(new String[]{url, param, "get"});
            }
        }else if ("post".equals(method)){
            this.ecpmCallBack = callBack;
            this.activity = activity;

            // jsonToString is called only for a non-null parames; a null one is sent without a body.
            String param = parames == null ? null : jsonToString(parames);
            if (url == null || url.length() == 0) {
                Log.w(TAG, "url is null");
                return;
            }
            if (parames == null) {
                Log.d(TAG, "最终请求的网址：" + url);
                execute(new String[]{url, null, "post"});
            }else {
                execute(new String[]{url, param, "post"});
            }
        }
    }

    @Override
    protected ResponeResult doInBackground(String... strings) {
        // == compares references and matches because connect passes the same interned "get" and
        // "post" literals; any other value falls through to POST.
        if (strings[2] == "get"){
            return beginGetRequest(strings[0], strings[1]);
        }else if (strings[2] == "post"){
            return beginPostRequest(strings[0], strings[1]);
        }
        return beginPostRequest(strings[0], strings[1]);
    }

    @Override
    protected void onPostExecute(ResponeResult responeResult) {
        super.onPostExecute(responeResult);
        // Runs on the main thread, so the callback methods are invoked there.
        Log.d(TAG, "异步网络请求结果:" + responeResult.getResult());
        //判断请求结果
        try {
            // Status 0 means a body was read; it must be a JSON object with an integer "status",
            // and only 200 counts as success.
            if (responeResult.getStatus() == 0) {
                //解析响应结果
                JSONObject resultJson = new JSONObject(responeResult.getResult());
                // A body that is not JSON, or that lacks an integer status, throws JSONException
                // and ends in the catch below.
                switch (resultJson.getInt("status")) {
                    case 200: {
                        if (ecpmCallBack==null){
                            Log.e(TAG,"回调方法为空");
                            return;
                        }
                        ecpmCallBack.onSuccess(resultJson);
                        break;
                    }
                    default: {
                        // The log shows the body's "msg" field, but the error passed on takes its
                        // "msg" from the "message" field, empty when absent.
                        Log.e(TAG, "请求失败，网络请求结果:" + resultJson.optString("msg"));
                        JSONObject errJson = new JSONObject();
                        errJson.put("msg","" + resultJson.optString("message"));
                        ecpmCallBack.onFailure(errJson);
                        break;
                    }
                }
            } else {
                // Status -1 means the request threw; the callback gets a fixed message rather than
                // the exception text.
                Log.e(TAG, "错误，网络请求结果:" + responeResult.getResult());
                JSONObject errJson = new JSONObject();
                try {
                    errJson.put("msg","网络错误");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                ecpmCallBack.onFailure(errJson);
            }
        } catch (JSONException e) {
            Log.w(TAG, "catch后网络请求结果:" + responeResult.getResult());
            JSONObject errJson = new JSONObject();
            try {
                // The raw response text is passed on under "catchMsg" so the caller can see what
                // failed to parse.
                errJson.put("catchMsg", responeResult.getResult());
                ecpmCallBack.onFailure(errJson);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

}
