/*
 * Runs one HTTP request as an AsyncTask and passes the outcome to a CancleAccountHttpCallBack on
 * the UI thread. connect encodes the JSONObject parameters, stores the callback and activity, and
 * calls execute. doInBackground picks the GET request or the body-writing request from the third
 * array element, and onPostExecute parses the body as JSON. A status field of 200 goes to
 * onSuccess; any other status, a body that is not valid JSON, or a transport failure goes to
 * onFailure. An AsyncTask can execute only once, so each instance serves a single request.
 */
package com.example.cancleaccount.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.cancleaccount.bean.CancleAccountSetting;
import com.example.cancleaccount.callback.CancleAccountHttpCallBack;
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
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求网络
 */
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {

    /**
     * Set by connect before execute and read later in onPostExecute.
     */
    CancleAccountHttpCallBack cancleAccountHttpCallBack;
    Activity activity;
    //Get请求
    ResponeResult beginGetRequest(String urlStr, String param) {
        // 返回结果实体
        ResponeResult responeResult=new ResponeResult(-1);
        // A non-null param is added to the URL as the query.
        String urls=urlStr;
        // Declared outside the try block so finally can disconnect it. The result status stays -1
        // unless the whole body is read, and onPostExecute treats any status other than 0 as a
        // network error.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(param == null ? urls : urls + "?" + param);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 3000 ms, which raises an IOException that
            // the catch below handles.
            conn.setConnectTimeout(3000); // 设置超时
            conn.setReadTimeout(3000);// 设置读取时间
            conn.setRequestMethod("GET");
            InputStream is = null;
            // Error responses are read from the error stream, so the server body comes back with
            // status 0 and is judged by its JSON "status" field; an error without a body reads
            // as empty.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            String resultStr = "";
            // Lines are joined without separators, so line breaks in the body are lost; JSON
            // parsing does not depend on them.
            while ((line = br.readLine()) != null) { // 读取数据
                resultStr += line; // 累加每行数据
            }
            is.close();
            br.close();

            resultStr = new String(resultStr.getBytes(), "utf-8");
            LogUtil.d(CancleAccountSetting.TAG,"服务器数据:"+resultStr);
            responeResult.setStatus(0);
            responeResult.setResult(resultStr);
        } catch (IOException e) {
            // The exception message becomes the result text while the status stays -1;
            // onPostExecute only logs it.
            responeResult.setResult(e.getLocalizedMessage());
        }finally {
            if(conn!=null){
                conn.disconnect();
            }
        }
        return responeResult;

    }

    //Post请求
    ResponeResult beginPostRequest(String urlStr, String param) {
        // 返回结果实体
        ResponeResult responeResult=new ResponeResult(-1);
        String urls=urlStr;
        // Same status rule as beginGetRequest: -1 until the response body has been read in full.
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urls);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000); // 设置超时
            conn.setReadTimeout(3000);// 设置读取时间
            conn.setRequestMethod("DELETE"); // 设置request方法
            // The body is form-encoded text, in the key=value& format that jsonToString builds.
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            // setDoOutput has to be set before getOutputStream is called.
            conn.setDoOutput(true);

            //写数据 这里的param是字符串 拼接的是key=value的格式
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Writes param, or no body if connect passed null. The stream is not closed before
            // the response is read.
            if (param != null) {
                out.write(param.getBytes("utf-8"));
            }

            InputStream is = null;
            // Asking for the response code sends the written body and completes the exchange.
            if (conn.getResponseCode() >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                is = new ByteArrayInputStream(new byte[0]);
            }

            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            String resultStr = "";
            while ((line = br.readLine()) != null) { // 读取数据
                resultStr += line; // 累加每行数据
            }
            is.close();
            br.close();

            resultStr = new String(resultStr.getBytes(), "utf-8");
            LogUtil.d(CancleAccountSetting.TAG,"服务器数据:"+resultStr);
            responeResult.setStatus(0);
            responeResult.setResult(resultStr);
        } catch (IOException e) {
            // As in the GET case, the exception text is kept and the status stays -1.
            responeResult.setResult(e.getLocalizedMessage());
        }finally {
            if(conn!=null)
            conn.disconnect();
        }
        return responeResult;
    }

    /**
     * Encodes the entire JSON text as one URL-encoded token, so {"a":1} becomes %7B%22a%22%3A1%7D
     * and the GET query is that single token, not key=value pairs.
     */
    String getParame(JSONObject parame) {
        String result = "";

        if (parame == null) {
            // A null object yields null, which beginGetRequest receives as the param.
            return null;
        }
        try {
            result=parame.toString();
            // If encoding throws, result keeps the raw JSON text assigned on the line above.
            result = URLEncoder.encode(parame.toString(),"UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        return result;
    }
    /**
     * Builds key=value& pairs sorted by key, with null entries skipped. For example,
     * {b:2,a:1,c:null} gives "a=1&b=2&". The trailing & is kept, and values are URL-encoded.
     */
    public static String jsonToString(JSONObject data) {

        String string = "";
        // Throws a NullPointerException on null data, so connect calls it only for non-null data.
        Iterator ito = data.keys();
        // Natural String order uses compareTo on UTF-16 code units, so "B" sorts before "a"
        // because uppercase letters come first.
        Map<String,String> map = new TreeMap<>(
                new Comparator<String>() {
                    @Override
                    public int compare(String obj1, String obj2) {
                        // 升序排序
                        return obj1.compareTo(obj2);
                    }
                });
        while (ito.hasNext()) {
            String key = (String) ito.next();
            //  跳过json中的null值
            if (data.isNull(key)) {
                continue;
            }
            //  json 转 map
            map.put(key, data.optString(key));
        }
        Set<String> keys = map.keySet();
        for (String key : keys) {
            //  对空数据处理
            if (map.isEmpty()){
                continue;
            }
            String value = map.get(key);
            try {
                // Only values are URL-encoded, keys are appended unchanged, and a space in a value
                // becomes +.
                string = string + key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
            } catch (Exception e) {
                // An encoding error drops only this pair, and the remaining keys are still
                // appended.
                e.printStackTrace();
                LogUtil.d(CancleAccountSetting.TAG,"encode出错：" + e.toString());
            }
        }
        return string;
    }

    /**
     * An empty or null address only logs a warning and returns before execute, so the callback is
     * never called.
     */
    public void connect(String address, String method, JSONObject parame, Activity activity, CancleAccountHttpCallBack cancleAccountHttpCallBack){
        if(method=="get"){
            this.cancleAccountHttpCallBack=cancleAccountHttpCallBack;
            this.activity=activity;
            String param_encode=getParame(parame);
            if (address == null || address.length() == 0) {
                LogUtil.w(CancleAccountSetting.TAG,"url is null");
                return;
            }

            // With no parameters the second array element is null, and beginGetRequest then uses
            // the address unchanged.
            if(parame==null){
                LogUtil.d(CancleAccountSetting.TAG,"最终请求的网址："+address);
                this.execute(new String[]{address, null,"get"});
            }else{
                this.execute(new String[]{address, param_encode,"get"});
            }
        }else if(method=="post"){
            this.cancleAccountHttpCallBack=cancleAccountHttpCallBack;
            this.activity=activity;

            String value = parame == null ? null : jsonToString(parame);

            if (address == null || address.length() == 0) {
                LogUtil.w(CancleAccountSetting.TAG,"url is null");
                return;
            }

            if(parame==null){
                LogUtil.d(CancleAccountSetting.TAG,"最终请求的网址："+address);
                this.execute(new String[]{address, null,"post"});
            }else{
                this.execute(new String[]{address, value,"post"});
            }
        }

    }

    @Override
    protected ResponeResult doInBackground(String... params) {
        // params holds the address, the encoded parameters or null, and the method tag, in the
        // order connect builds them; any tag other than get is sent by beginPostRequest.
        if(params[2]=="get")
            return beginGetRequest(params[0], params[1]);
        else if(params[2]=="post")
            return beginPostRequest(params[0], params[1]);
        else
            return beginPostRequest(params[0], params[1]);
    }

    //网络请求回调
    @Override
    protected void onPostExecute(ResponeResult result) {
        super.onPostExecute(result);

        // Runs on the UI thread after doInBackground, so the callbacks may update views.
        LogUtil.d(CancleAccountSetting.TAG,"异步网络请求结果:"+result.getResult());

        // Status 0 only means a body was read; success also requires JSON whose status field
        // equals 200.
        if (result.getStatus() == 0) {
            JSONObject res_json= null;
            try {
                // A body that is not JSON, or a missing or non-numeric status field, throws
                // JSONException and goes to the catch.
                res_json = new JSONObject(result.getResult());
                if (res_json.getInt("status") != 200) {
                    LogUtil.e(CancleAccountSetting.TAG,"请求失败，网络请求结果:"+res_json.optString("msg")) ;

                    // The caller gets a new object whose msg is the response's message field, or
                    // empty if there is none; the log above prints the msg field instead.
                    JSONObject data=new JSONObject();
                    data.put("msg",res_json.optString("message"+""));
                    cancleAccountHttpCallBack.onFailure(data);

                } else {
                    if (cancleAccountHttpCallBack == null) {
                        LogUtil.e(CancleAccountSetting.TAG,"回调方法为空");
                        return;
                    }else{
                        cancleAccountHttpCallBack.onSuccess(res_json);
                    }
                }
            }catch (JSONException e) {
                LogUtil.w(CancleAccountSetting.TAG,"catch后网络请求结果:"+result.getResult());
                // catchMsg carries the raw body so the caller can see the text that failed to
                // parse.
                JSONObject data=new JSONObject();
                try {
                    data.put("catchMsg",result.getResult());
                    cancleAccountHttpCallBack.onFailure(data);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

            }

        } else {
            LogUtil.e(CancleAccountSetting.TAG,"错误，网络请求结果:"+result.getResult());
            //这里是统一的错误处理
            JSONObject data=new JSONObject();
            try {
                // Transport failures reach the caller only as this fixed msg; the exception text
                // is only logged above.
                data.put("msg","网络错误");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            cancleAccountHttpCallBack.onFailure(data);
        }
    }
}
