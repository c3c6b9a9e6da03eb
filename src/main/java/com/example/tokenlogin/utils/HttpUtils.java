/*
 * Runs a single GET or POST request off the main thread as an AsyncTask and hands the JSON reply
 * to a TokenLoginHttpCallBack on the main thread. connect stores the callback, turns the
 * JSONObject parameters into a query or form string, and starts the task with url, parameters and
 * method. doInBackground picks the request method, which returns a ResponeResult, and
 * onPostExecute inspects it to call onSuccess or onFailure. As an AsyncTask, each instance can be
 * executed only once, so each request needs a new HttpUtils.
 */
package com.example.tokenlogin.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.example.HGRiskControlSystemCenter;
import com.example.tokenlogin.callback.TokenLoginHttpCallBack;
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

public class HttpUtils extends AsyncTask<String,Integer,ResponeResult>{

	static String TAG = "TokenLogin";
	/**
	 * Set by connect before execute and read in onPostExecute on the main thread.
	 */
	TokenLoginHttpCallBack tokenLoginHttpCallBack;
	Activity activity;

	// 使用http.get请求
	ResponeResult beginGetRequest(String url,String params) {
		// Status starts at -1 and becomes 0 only once a response body has been read, whatever the
		// HTTP code; on IOException the result holds the exception message instead.
		ResponeResult responeResult = new ResponeResult(-1);
		HttpURLConnection connection = null;
		try {

			URL requestUrl = new URL(params == null ? url : url + "?" + params);
			connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setConnectTimeout(3 * 1000);// 连接超时时间
			connection.setReadTimeout(3 * 1000);// 读取超时时间
			connection.setRequestMethod("GET");// 设置请求方式为GET
			// For codes of 400 and above the body comes from the error stream, so server error
			// replies are still read and passed on; a null stream is replaced by an empty one.
			InputStream in =
					connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				in = new ByteArrayInputStream(new byte[0]);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			String response = "";
			// readLine drops line breaks, so a multi-line body is joined into one line.
			while ((line = reader.readLine()) != null) {
				response += line;
			}
			in.close();
			reader.close();
			response = new String(response.getBytes(), "utf-8");
			Log.d(TAG,"服务器数据:"+response);
			responeResult.setStatus(0);
			responeResult.setResult(response);
		} catch (IOException e) {
			responeResult.setResult(e.getLocalizedMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}

		}
		return responeResult;
	}

	// 使用http.post请求
	ResponeResult beginPostRequest(String url,String params) {
		ResponeResult responeResult = new ResponeResult(-1);
		HttpURLConnection connection = null;
		DataOutputStream out = null;
		try {

			URL requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setConnectTimeout(3 * 1000);// 连接超时时间
			connection.setReadTimeout(3 * 1000);// 读取超时时间
			connection.setRequestMethod("POST");// 设置请求方式为POST
			// Besides the form content type, every POST carries the static oaid and productId
			// values from HGRiskControlSystemCenter as headers.
			connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
			connection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
			connection.setDoOutput(true);
			// A null params sends no body.
			if (params != null) {
				// Opening the output stream here starts the request; the body is written as UTF-8
				// bytes.
				out = new DataOutputStream(connection.getOutputStream());
				out.write(params.getBytes("utf-8"));
			}

			InputStream in =
					connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				in = new ByteArrayInputStream(new byte[0]);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			String response = "";
			while ((line = reader.readLine()) != null) {
				response += line;
			}
			in.close();
			reader.close();
			response = new String(response.getBytes(), "utf-8");
			Log.d(TAG,"服务器数据:"+response);
			responeResult.setStatus(0);
			responeResult.setResult(response);
		} catch (IOException e) {
			responeResult.setResult(e.getLocalizedMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}

		}
		return responeResult;
	}

	/**
	 * Used for GET: the whole JSON text is URL-encoded as one value and appended after '?' by
	 * beginGetRequest; if encoding fails, the raw JSON text is returned.
	 */
	String getParame(JSONObject jsonFormat){
		if (jsonFormat == null) {
			return null;
		}
		String jsonstring = jsonFormat.toString();
		try {
			jsonstring = URLEncoder.encode(jsonFormat.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return jsonstring;
	}
	/**
	 * Builds a key-sorted form string with URL-encoded values. {"b":2,"a":1} gives "a=1&b=2&", with
	 * a trailing '&'.
	 */
	public static String jsonToString(JSONObject obj) {
		String str = "" ;
		//获取所有的key值
		Iterator it = obj.keys() ;
		//按key排序
		Map<String,String> sortedMap = new TreeMap<String, String>(new Comparator<String>() {
			@Override
			public int compare(String obj1, String obj2) {
				return obj1.compareTo(obj2);
			}
		});
		//遍历key值
		while (it.hasNext()){
			String key = it.next().toString() ;
			// Keys whose value is JSON null are left out; other values, including nested objects,
			// become their string form through optString.
			if (obj.isNull(key)){
				continue;
			}
			String value = obj.optString(key) ;
			sortedMap.put(key,value);
			continue;

		}
		Set<String> set = sortedMap.keySet() ;

		for (String key : set){
			if (sortedMap.isEmpty()){
				continue;
			}
			String value = sortedMap.get(key);
			try {
				// If encoding a value throws, that pair is logged and left out of the result.
				str = str+ key + "=" + URLEncoder.encode(value, "UTF-8") + "&";
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "encode出错：" + e.toString());
			}
		}
		return str;
	}

	//	JSONObject 提交请求     get或post方式提交
	public void connect(String url, String method, JSONObject parame, Activity activity, TokenLoginHttpCallBack tokenLoginHttpCallBack) {
		// Both branches record the callback before the url check, so an empty url returns without
		// running the task or calling the callback.
		if (method == "get") {
			this.tokenLoginHttpCallBack = tokenLoginHttpCallBack;
			this.activity = activity;
			String paramestring = getParame(parame);
			if (url == null || url.length() == 0) {
				Log.w(TAG,"url is null");
				return;
			}
			if (parame == null) {
				Log.d(TAG,"最终请求的网址："+url);
				execute(url, null,"get");
			}else {
				execute(url, paramestring,"get");
			}
		}else if (method == "post") {
			this.tokenLoginHttpCallBack = tokenLoginHttpCallBack;
			this.activity = activity;
			// POST sends the sorted key=value form from jsonToString, while GET sends the single
			// encoded JSON string from getParame.
			String paramestring = parame == null ? null : jsonToString(parame);
			if (url == null || url.length() == 0) {
				Log.w(TAG,"url is null");
				return;
			}
			if (parame == null) {
				Log.d(TAG,"最终请求的网址："+url);
				execute(url, null,"post");
			}else {
				execute(url, paramestring,"post");
			}
		}
	}

	// execute 时的操作，执行get还是post。
   @Override
   protected ResponeResult doInBackground(String... params) {
	   // params holds url, encoded parameters (possibly null) and method, in the order connect
	   // passes them to execute.
	   if (params[2]=="get") {
		   return beginGetRequest(params[0], params[1]);
	   }else if (params[2] == "post") {
		   return beginPostRequest(params[0], params[1]);
	   }
	   // Any other method value falls back to POST.
	   return beginPostRequest(params[0], params[1]);
   }

   //执行之后，根据status在主线程中回调接口，与主界面进行交互。
   @Override
   protected void onPostExecute(ResponeResult responeResult) {
	   super.onPostExecute(responeResult);
		Log.d(TAG,"异步网络请求结果:" + responeResult.getResult());
	   // Status 0 means a body was read, even an HTTP error body; success also needs the JSON's
	   // own status field to equal 200.
	   if (responeResult.getStatus() == 0) {
		   try {
			   JSONObject resultJson = new JSONObject(responeResult.getResult());
			   //http请求 返回code 200，网络成功
			   if (resultJson.getInt("status") == 200) {
				   if (tokenLoginHttpCallBack == null) {
					   Log.e(TAG,"回调方法为空");
					   return;
				   }
				   tokenLoginHttpCallBack.onSuccess(resultJson);
			   }else {
				   // The log reads the msg field, but the error passed on takes message, which is
				   // an empty string when absent.
				   Log.e(TAG,"请求失败，网络请求结果:" + resultJson.optString("msg"));
				   JSONObject errObj = new JSONObject();
				   errObj.put("msg", "" +resultJson.optString("message"));
				   tokenLoginHttpCallBack.onFailure(errObj);
			   }
		   } catch (JSONException e) {
			   // A body that is not a JSON object, or has no integer status field, lands here and
			   // is passed on raw under catchMsg.
			   Log.w(TAG,"catch后网络请求结果:" + responeResult.getResult());
			   JSONObject errObj = new JSONObject();
			   try {
				   errObj.put("catchMsg", responeResult.getResult());
				   tokenLoginHttpCallBack.onFailure(errObj);
			   } catch (JSONException e1) {
				   e1.printStackTrace();
			   }
		   }
	   }else {
		   // Status -1 means an IOException; the caller gets only a fixed network-error message,
		   // not the exception text.
		   Log.e(TAG,"错误，网络请求结果:" + responeResult.getResult());
		   JSONObject result = new JSONObject();
		   try {
			   result.put("msg", "网络错误");
		   } catch (JSONException e) {
			   e.printStackTrace();
		   }
		   tokenLoginHttpCallBack.onFailure(result);
	   }
   }
}
