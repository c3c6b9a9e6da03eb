/*
 * Runs one HTTP GET or POST off the UI thread and hands the parsed JSON reply to a callback.
 * connect stores the callback and activity, turns the JSON parameters into a string and starts the
 * task with three strings: the address, the parameter and the method. doInBackground picks the
 * request from the third string on a worker thread, and onPostExecute, back on the main thread,
 * parses the body and calls onSuccess or onFailure. Because an AsyncTask can be executed only
 * once, each request needs a new HttpUtils object.
 */
package com.example.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.callback.HttpCallBack;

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

public class HttpUtils extends AsyncTask<String,Integer,ResponeResult>
{
    private static String TAG = "http_class";
    HttpCallBack httpCallBack;
    Activity activity;

    //get网络请求
    ResponeResult beginGetRequest(String sAddr,String param)
    {
        // Status starts at -1; only a fully read reply sets it to 0, so every IOException path
        // returns -1 with the exception message as the result.
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(param == null ? sAddr : sAddr + "?" + param);
            connection = (HttpURLConnection)url.openConnection();//打开一个 HttpURLConnection 连接
            // A timeout surfaces as a SocketTimeoutException, which is an IOException and so lands
            // in the catch below.
            connection.setConnectTimeout(3000);//设置连接主机超时时间
            connection.setReadTimeout(3000);//设置从主机读取数据超时
            connection.setRequestMethod("GET");//设置请求方式为GET
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");//设置通用的请求属性
            InputStream inputStream;//如果请求码是大于或等于400，说明请求或者服务端错误
            // Status 400 and above make getInputStream throw, so the error stream is read instead
            // and its text still becomes the result; an error without a body reads as empty.
            if (connection.getResponseCode() >= 400)
            {
                inputStream = connection.getErrorStream();
            }
            else
            {
                //否则取connection的输入流
                inputStream = connection.getInputStream();
            }
            // An empty stream stands in for a missing one so that the reading loop below needs no
            // null case.
            if (inputStream == null)
            {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            //这里通过inputStream，将相应报文存入body容器中
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            String body = "";
            // readLine strips line breaks, so the lines of a multi-line body are joined with
            // nothing between them.
            while ((line = bReader.readLine()) != null)
            {
                body = body+line;
            }
            inputStream.close();
            bReader.close();
            String result = body;
            result = new String(result.getBytes(),"utf-8");//按utf-8重新构造结果字符串
            Log.d(TAG,"服务器数据:"+result);//log打印服务器数据结果
            // Status 0 only means a reply was read, even one with an HTTP error code; success or
            // failure is decided later in onPostExecute from the JSON.
            responeResult.setStatus(0);
            responeResult.setResult(result);
            return responeResult;
        }
        //如果输入或者输出流发生异常就将responeResult设置为错误
        catch (IOException e)
        {
            responeResult.setResult(e.getLocalizedMessage());
            return responeResult;
        }
        finally
        {
            //如果连接已经建立，关闭它
            if (connection != null)
            {
                // Runs on both the success and the IOException return paths.
                connection.disconnect();
            }
        }
    }
    //post请求，两个参数都是String类型的，一个是http请求的地址，另一个是http请求体
    ResponeResult beginPostRequest(String sAddr,String param)
    {
        ResponeResult responeResult = new ResponeResult(-1);
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(sAddr);
            connection = (HttpURLConnection)url.openConnection();//打开URL连接
            connection.setConnectTimeout(3000);//设置连接请求超时时间
            connection.setReadTimeout(3000);//设置阅读器超时时间
            connection.setRequestMethod("POST");//设置请求方式为POST
            connection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
            // Needed before getOutputStream, so that the request can carry a body.
            connection.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
            // A null param sends no body.
            if (param != null)
            {
                // Encoded as UTF-8 to match the charset named in the Content-type header.
                dos.write(param.getBytes("utf-8"));
            }
            InputStream inputStream;//如果请求码是大于或等于400，说明请求或者服务端错误
            // As with GET, an error status switches to the error stream, and its text becomes the
            // result.
            if (connection.getResponseCode() >= 400)
            {
                inputStream = connection.getErrorStream();
            }
            else
            {
                //否则取connection的输入流
                inputStream = connection.getInputStream();
            }
            if (inputStream == null)
            {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            //这里通过inputStream，将相应报文存入body容器中
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            String body = "";
            while ((line = bReader.readLine()) != null)
            {
                body = body+line;
            }
            inputStream.close();
            bReader.close();
            String result = body;
            result = new String(result.getBytes(),"utf-8");//按utf-8重新构造结果字符串
            Log.d(TAG,"服务器数据:"+result);//log打印服务器数据结果
            responeResult.setStatus(0);
            responeResult.setResult(result);
            return responeResult;
        }
        //如果输入或者输出流发生异常就将responeResult设置为错误
        catch (IOException e)
        {
            responeResult.setResult(e.getLocalizedMessage());
            return responeResult;
        }
        finally
        {
            //如果连接已经建立，关闭它
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    //json转URL编码的字符串
    String getParame(JSONObject jsonParam)
    {
        if (jsonParam == null)
        {
            return null;
        }
        String parame = jsonParam.toString();//这个JSON对象转换为JSON格式的字符串类型
        try
        {
            parame = URLEncoder.encode(jsonParam.toString(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return parame;
    }

    /**
     * Builds key=value pairs sorted by key, each followed by "&", and skips keys whose value is
     * JSON null; {"b":2,"a":"x","c":null} gives "a=x&b=2&", and an empty object gives "". Values
     * are not URL-encoded, and a nested object appears as its JSON text.
     */
    public static String jsonToString(JSONObject param)
    {
        Iterator<String> iterator = param.keys();
        Map<String,String> map = new TreeMap <String, String>(
                new Comparator<String>()
                {
                    public int compare(String obj1, String obj2)
                    {//升序排列
                        return obj1.compareTo(obj2);
                    }
                });
        while(iterator.hasNext())
        {
            String key = iterator.next();
            if(param.isNull(key))
            {
                continue;
            }
            String val = param.optString(key);
            map.put(key, val);
        }
        String parame = "";
        for(String key : map.keySet())
        {
            if(map.isEmpty())
            {
                continue;
            }
            String value = map.get(key);
            try {
                parame = parame+key+"="+value+"&";
            } catch (Exception e)
            {
                e.printStackTrace();
                Log.d(TAG,"encode出错："+e.toString());
            }
        }
        return parame;
    }

    //参数里面是http请求的地址，http请求的方式（get或post），json请求参数，activity，回调
    public void connect(String url,String method,JSONObject param,Activity activity,HttpCallBack httpCallBack)
    {
        if("get".equals(method))
        {
            this.httpCallBack = httpCallBack;
            this.activity = activity;
            // For GET the URL-encoded JSON is passed along, and beginGetRequest appends it to the
            // URL as the query.
            String parame = getParame(param);//先将json转化为String
            // The callback and activity are already stored by this point, but an empty address
            // returns before execute, so no callback follows.
            if(url == null || url.length() == 0)//如果http请求地址为空，就打印一下log
            {
                Log.w(TAG,"url is null");
                return;
            }
            if(param == null)//如果http的参数为空
            {
                Log.d(TAG,"最终请求的网址："+url);
                // A null second string makes beginGetRequest build the URL without a query.
                execute(url,null,"get");//将地址，null值，还有请求的方式打包
            }
            else
            {
                execute(url,parame,"get");//将地址，参数，还有请求的方式打包
            }
        }
        else if("post".equals(method))
        {
            this.httpCallBack = httpCallBack;
            this.activity = activity;
            // jsonToString needs a non-null object, hence the null guard.
            String parame = param == null ? null : jsonToString(param);//先将json转化为String
            if(url == null || url.length() == 0)//如果http请求地址为空，就打印一下log
            {
                Log.w(TAG,"url is null");
                return;
            }
            if(param == null)//如果http的参数为空
            {
                Log.d(TAG,"最终请求的网址："+url);
                execute(url,null,"post");//将地址，null值，还有请求的方式打包
            }
            else
            {
                // The POST body is the plain JSON text of param, which String.valueOf gets from
                // toString.
                execute(url,String.valueOf(param),"post");//将地址，参数，还有请求的方式打包

            }
        }

    }
    /**
     * A reply counts as success only when it parses as a JSON object whose integer "status" is
     * 200. {"status":200,...} reaches onSuccess whole, and {"status":500,"msg":"x"} reaches
     * onFailure as {"msg":"x"}. A body that is not JSON, or lacks "status", goes to onFailure as
     * {"catchMsg": raw body}. A failed request (status -1) gets a fixed network-error message.
     */
    @Override
    protected void onPostExecute(ResponeResult responeResult)//在 doInBackground(Params...) 之后被调用
    {
        super.onPostExecute(responeResult);
        Log.d(TAG,"异步网络请求结果:"+responeResult.getResult());
        if (responeResult.getStatus()==0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(responeResult.getResult());
                if (jsonObject.getInt("status")!=200)
                {
                    Log.e(TAG,"请求失败，网络请求结果:"+jsonObject.optString("msg"));
                    JSONObject errorJson = new JSONObject();
                    // optString gives "" when "msg" is absent, so the failure JSON always has a
                    // "msg" string.
                    errorJson.put("msg",""+jsonObject.optString("msg"));
                    httpCallBack.onFailure(errorJson);
                    return;
                }
                if (httpCallBack == null)
                {
                    Log.e(TAG,"回调方法为空");
                    return;
                }
                httpCallBack.onSuccess(jsonObject);
            }
            //catch一下，如果JSONObject解析出错，网络请求结果可能不是JSON格式
            catch (JSONException e)
            {
                Log.w(TAG,"catch后网络请求结果:"+responeResult.getResult());
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("catchMsg",responeResult.getResult());
                    httpCallBack.onFailure(errorJson);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        else
        {
            Log.e(TAG,"错误，网络请求结果:"+responeResult.getResult());
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("msg","网络错误");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            httpCallBack.onFailure(errorJson);
        }

    }


    @Override
    protected ResponeResult doInBackground(String... strings)//真正进行HTTP请求的方法
    {
        // The third string comes from connect; any value other than "get" or "post" falls through
        // to a POST.
        if (strings[2]=="get")
        {
            return beginGetRequest(strings[0], strings[1]);
        }
        else if (strings[2]=="post")
            {
            return beginPostRequest(strings[0], strings[1]);
        }else
        {
            return beginPostRequest(strings[0], strings[1]);
        }
    }
}
