/*
 * Runs one HTTP GET or POST on an AsyncTask background thread and hands the parsed JSON result to
 * a WXHttpCallBack on the UI thread. connect stores the callback in a field and builds the request
 * data: the whole JSON URL-encoded as a query for GET, or a sorted form body for POST. It then
 * calls execute with the url, that data and the method name. doInBackground picks beginGetRequest
 * or beginPostRequest; each returns a ResponeResult with status 0 once a body was read, or -1 with
 * the exception message. onPostExecute parses the body and calls onSuccess only when the body's
 * status field is 200. An AsyncTask can be executed once, so each request needs a new instance.
 */
package com.example.wxutils.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.wxutils.callback.WXHttpCallBack;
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
 * 描述：http网络请求工具类
 */
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
    static String TAG = "wx_class";
    Activity activity;
    /**
     * Set by connect before execute and read in onPostExecute; it stays null if connect returns
     * early or methodName matches neither branch.
     */
    WXHttpCallBack wxHttpCallBack;

    /*
     * 描述：get请求
     */
    ResponeResult beginGetRequest(String strUrl, String params) {
        // Starts at -1 so any IOException leaves the failure marker; only a fully read body
        // changes the status to 0.
        ResponeResult responeResult = new ResponeResult(-1);

        HttpURLConnection urlConnection = null;
        try {
            // A null params means no query string; otherwise params must already be URL-encoded,
            // as getParame produces.
            URL url = new URL(params == null ? strUrl : strUrl + "?" + params);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(3000);   //设置连接超时
            urlConnection.setReadTimeout(3000);   //输入流读取超时时间
            urlConnection.setRequestMethod("GET");   //设置请求方式
            urlConnection.setRequestProperty("Content-type", "application/json");  //设置请求主体的类型
            urlConnection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);  //设备oaid
            urlConnection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);  //产品id
            urlConnection.setRequestProperty("channel", HGRiskControlSystemCenter.channel);  //渠道
            urlConnection.setRequestProperty("versionName", HGRiskControlSystemCenter.versionName);  //版本
            urlConnection.setRequestProperty("userId", RiskControlAppInfo.user_id);  //用户id

            InputStream inputStream = null;
            // For status 400 and above the error stream is read, so the server's error body still
            // reaches the caller with status 0, and onPostExecute decides by the body's own status
            // field.
            if (urlConnection.getResponseCode() >= 400) {   //getResponseCode服务器返回的状态码
                inputStream = urlConnection.getErrorStream();
            } else {
                inputStream = urlConnection.getInputStream();
            }
            // getErrorStream can return null when there is no body; the empty stream yields "",
            // which later fails JSON parsing and reaches the caller under catchMsg.
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            //读取响应内容
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String inputLine;
            String result = "";
            // readLine strips line breaks, so a multi-line body is joined with no separators.
            while((inputLine = in.readLine()) != null){
                result += inputLine;
            }
            // 关闭输入流
            inputStream.close();
            in.close();

            String dataStr = new String(result.getBytes(), "utf-8");
            Log.d(TAG,"服务器数据:"+dataStr);
            responeResult.setStatus(0);
            responeResult.setResult(dataStr);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally{
            // disconnect also runs on failure; urlConnection is still null only if URL parsing or
            // openConnection threw.
            if (urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return responeResult;
    }

    /*
     * 描述：post请求
     */
    ResponeResult beginPostRequest(String strUrl, String params) {
        ResponeResult responeResult = new ResponeResult(-1);

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(3000);   //设置连接超时
            urlConnection.setReadTimeout(3000);   //输入流读取超时时间
            urlConnection.setRequestMethod("POST");   //设置请求方式
            // Form encoding matches the key=value& body that connect builds with jsonToString.
            urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);  //设备oaid
            urlConnection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);  //产品id
            // Required before getOutputStream; without it, writing the body would throw.
            urlConnection.setDoOutput(true);
            // The stream is never flushed or closed explicitly; getResponseCode below is what
            // sends the body. A null params sends no body.
            if (params != null) {
                DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
                dos.write(params.getBytes("utf-8"));
            }

            InputStream inputStream = null;
            // Same error-stream and empty-stream handling as beginGetRequest.
            if (urlConnection.getResponseCode() >= 400) {
                inputStream = urlConnection.getErrorStream();
            } else {
                inputStream = urlConnection.getInputStream();
            }
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }

            //读取响应内容
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String inputLine;
            String result = "";
            while((inputLine = in.readLine()) != null){
                result += inputLine;
            }
            inputStream.close();
            in.close();

            String dataStr = new String(result.getBytes(), "utf-8");
            Log.d(TAG,"服务器数据:"+dataStr);
            responeResult.setStatus(0);
            responeResult.setResult(dataStr);
        } catch (IOException e) {
            responeResult.setResult(e.getLocalizedMessage());
        } finally{
            if (urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return responeResult;
    }

    /*
     * 描述：json对象转成url编码后的字符串
     */
    String getParame(JSONObject jsonObject) {
        // Returns null for null input, which beginGetRequest treats as no query string.
        if (jsonObject == null) {
            return null;
        }
        String getData = jsonObject.toString();
        try {
            // Encodes the whole JSON text as one string rather than as key=value pairs, e.g.
            // {"a":1} becomes %7B%22a%22%3A1%7D; if encoding throws, the raw JSON text is returned
            // instead.
            getData = URLEncoder.encode(jsonObject.toString(), "UTF-8");   //编码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getData;
    }

    /*
     * 描述：json转string，按key排序拼接成 key=value& 形式
     */
    public static String jsonToString(final JSONObject param) {
        // param must be non-null, since keys() is called on it at once.
        Iterator<String> it = param.keys();
        // The comparator uses plain String order, so keys sort by UTF-16 code unit, e.g. "B" comes
        // before "a".
        Map<String, String> sortMap = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        while (it.hasNext()){
            String key = it.next();
            // Keys whose value is JSON null are dropped entirely; optString turns numbers and
            // nested objects into their text form.
            if (param.isNull(key)){
                continue;
            }
            sortMap.put(key, param.optString(key));
        }
        String result = "";
        for(String key : sortMap.keySet()){
            if(sortMap.isEmpty()){
                continue;
            }
            String value = sortMap.get(key);
            try{
                // Only values are encoded, not keys; if encoding throws, that pair is left out and
                // the loop continues. An empty object yields "".
                result += key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
            } catch(Exception e){
                e.printStackTrace();
                Log.d(TAG,"encode出错："+e.toString());
            }
        }
        return result;
    }

    /*
     * 描述：网络连接 get，post请求，并回调执行
     */
    public void connect(String sourceUrl, String methodName, final JSONObject dataJSON, final Activity activity, WXHttpCallBack wxHttpCallBack) {
        // methodName must be exactly "get" or "post" in lowercase; any other value does nothing
        // and the callback is never called.
        if ("get".equals(methodName)) {
            this.wxHttpCallBack = wxHttpCallBack;
            this.activity = activity;
            String getData = getParame(dataJSON);
            // A null or empty url logs and returns before execute, so the stored callback is never
            // called.
            if (sourceUrl == null || sourceUrl.length() == 0) {
                Log.w(TAG,"url is null");
                return;
            }
            if (dataJSON == null) {
                Log.d(TAG,"最终请求的网址：" + sourceUrl);
                this.execute(sourceUrl, null, "get");  //异步执行，结果回调到onPostExecute
            } else {
                // The encoded query in getData is passed as params[1], and beginGetRequest
                // appends it to sourceUrl after a "?".
                this.execute(sourceUrl, getData, "get");  //异步执行，结果回调到onPostExecute
            }
        } else if ("post".equals(methodName)) {
            this.wxHttpCallBack = wxHttpCallBack;   //回调对象
            this.activity = activity;
            // jsonToString reads dataJSON's keys, so it is called only for a non-null dataJSON.
            String data = dataJSON == null ? null : jsonToString(dataJSON);
            if (sourceUrl == null || sourceUrl.length() == 0) {
                Log.w(TAG,"url is null");
                return;
            }
            if (dataJSON == null) {
                Log.d(TAG,"最终请求的网址：" + sourceUrl);
                this.execute(sourceUrl, null, "post");
            } else {
                // The body is the sorted key=value& string, values URL-encoded, with a
                // trailing "&"; e.g. {b:2,a:1} becomes "a=1&b=2&".
                this.execute(sourceUrl, data, "post");
            }
        }
    }

    //后台线程，开始执行
    @Override
    protected ResponeResult doInBackground(String... params) {
        // params holds the url at [0], the query or body at [1] (may be null), and the method name
        // from connect at [2].
        if(params[2] == "get") {
            return beginGetRequest(params[0], params[1]);
        } else if (params[2] == "post") {
            return beginPostRequest(params[0], params[1]);
        }
        // Any other method value falls back to POST.
        return beginPostRequest(params[0], params[1]);
    }

    // 在ui线程中执行
    @Override
    protected void onPostExecute(ResponeResult responeResult) {
        super.onPostExecute(responeResult);
        Log.d(TAG,"异步网络请求结果:"+responeResult.getResult());
        // Status 0 only means a body was read, even for an HTTP error; success also needs the
        // body's integer status field to equal 200.
        if(responeResult.getStatus()==0){
            try {
                JSONObject jsonData = new JSONObject(responeResult.getResult());
                //返回http请求结果，成功进行回调
                int status = jsonData.getInt("status");  //取得业务状态码
                if (status == 200) {  //业务成功
                    if (this.wxHttpCallBack == null) {
                        Log.e(TAG,"回调方法为空");
                        return;
                    }
                    this.wxHttpCallBack.onSuccess(jsonData);  //回调成功
                } else {  //业务失败
                    Log.e(TAG,"请求失败，网络请求结果:"+jsonData.optString("message"));
                    // The failure payload carries the server's message under "msg"; an absent
                    // message becomes "".
                    JSONObject failData = new JSONObject();
                    failData.put("msg", ""+jsonData.optString("message"));
                    this.wxHttpCallBack.onFailure(failData);  //回调失败
                }
            } catch (JSONException e) { //数据格式错误
                Log.w(TAG,"catch后网络请求结果:"+responeResult.getResult());
                // Bodies that are not JSON, including the "" from a response with no body, end up
                // here.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("catchMsg", responeResult.getResult());
                    this.wxHttpCallBack.onFailure(jsonObject);  //回调失败
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }else {
            // Status -1 is a transport failure: the exception message is only logged, and the
            // callback gets a fixed text under msg.
            Log.e(TAG,"错误，网络请求结果:"+responeResult.getResult());
            JSONObject failData = new JSONObject();
            try {
                failData.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.wxHttpCallBack.onFailure(failData);  //回调失败
        }
    }
}
