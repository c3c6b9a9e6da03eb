/*
 * Sends one GET or POST request off the UI thread through AsyncTask and hands the JSON reply to a
 * callback on the main thread. connect stores the callback, prepares the parameters and calls
 * execute with the url, the parameter text and the method word. doInBackground sends that to
 * beginGetRequest or beginPostRequest. Each returns a ResponeResult holding either status 0 with
 * the body text or status -1 with the exception message. onPostExecute parses the body and calls
 * onSuccess only when its JSON "status" is 200; otherwise it calls onFailure.
 */
package com.example.equipmentjudgment.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.example.HGRiskControlSystemCenter;
import com.example.equipmentjudgment.bean.EquipmentJudgmentSetting;
import com.example.equipmentjudgment.callback.EquipmentJudgmentHttpCallBack;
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
 * AsyncTask allows execute only once per instance, so each request needs a new HttpUtils.
 */
public class HttpUtils extends AsyncTask<String, Integer, ResponeResult> {
    /**
     * Set by connect before execute and read later in onPostExecute on the main thread.
     */
    EquipmentJudgmentHttpCallBack equipmentJudgmentHttpCallBack;
    Activity activity;

    /**
     * get请求
     */
    ResponeResult beginGetRequest(final String url, String params) {
        // Status stays -1 unless the whole read succeeds; on an IOException the result carries the
        // exception message instead of a body.
        ResponeResult result = new ResponeResult(-1);
        HttpURLConnection connection = null;
        try {
            // The query is appended only when params is non-null; connect passes URL-encoded JSON
            // text, so {"a":1} is sent as url?%7B%22a%22%3A1%7D.
            connection = (HttpURLConnection) new URL(params == null ? url : url + "?" + params).openConnection();
            // A connect or read timeout of 3 seconds throws an IOException, which ends in status
            // -1.
            connection.setConnectTimeout(3 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.setRequestMethod("GET");
            // For HTTP 400 and above the error stream is read, so the server's error body still
            // arrives with status 0; getErrorStream can be null when there is no body, hence the
            // empty-stream fallback.
            InputStream inputStream = (connection.getResponseCode() >= 400) ? connection.getErrorStream() : connection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String text = "";
            String line = null;
            // readLine drops line terminators, so a multi-line body is joined without newlines.
            while ((line = reader.readLine()) != null) {
                text += line;
            }
            inputStream.close();
            reader.close();
            String response = new String(text.getBytes(), "utf-8");
            LogUtil.d(EquipmentJudgmentSetting.TAG, "服务器数据:" + response);
            // Status 0 only means the transport worked, whatever the HTTP code; the
            // application-level check happens in onPostExecute.
            result.setStatus(0);
            result.setResult(response);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            // Runs on both the success and the exception path to release the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * post联网请求
     */
    ResponeResult beginPostRequest(String url, String params) {
        ResponeResult result = new ResponeResult(-1);
        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        try {
            URL realUrl = new URL(url);
            connection = (HttpURLConnection) realUrl.openConnection();

            connection.setConnectTimeout(3 * 1000);
            connection.setReadTimeout(3 * 1000);
            connection.setRequestMethod("POST");
            //设置正在连接的通用请求属性
            connection.setRequestProperty("Content-type", "application/json");
            // These header values are read from static fields at request time, so they must be set
            // before connect is called.
            connection.setRequestProperty("oaid", HGRiskControlSystemCenter.oaid);
            connection.setRequestProperty("productId", HGRiskControlSystemCenter.productId);
            connection.setRequestProperty("channel", HGRiskControlSystemCenter.channel);
            connection.setRequestProperty("versionName", HGRiskControlSystemCenter.versionName);
            // This is required before getOutputStream can be used to send a body.
            connection.setDoOutput(true);

            //写入请求参数
            if (params != null) {
                // With null params no body is written.
                dos = new DataOutputStream(connection.getOutputStream());
                dos.write(params.getBytes("utf-8"));
            }

            // Asking for the response code completes the request, including the body written
            // above.
            InputStream inputStream = (connection.getResponseCode() >= 400) ? connection.getErrorStream() : connection.getInputStream();
            if (inputStream == null) {
                inputStream = new ByteArrayInputStream(new byte[0]);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

            String text = "";
            String line = null;
            while ((line = reader.readLine()) != null) {
                text += line;
            }
            inputStream.close();
            reader.close();
            String response = new String(text.getBytes(), "utf-8");
            LogUtil.d(EquipmentJudgmentSetting.TAG, "服务器数据:" + response);
            result.setStatus(0);
            result.setResult(response);
        } catch (IOException e) {
            result.setResult(e.getLocalizedMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns null for null input and otherwise the URL-encoded JSON text; if UTF-8 encoding were
     * unsupported, the raw JSON text is returned instead.
     */
    String getParame(JSONObject params) {
        if (params == null) {
            return null;
        }
        String result = params.toString();
        try {
            result = URLEncoder.encode(params.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 按键排序，把JSON拼接成 key=value& 形式的字符串
     */
    public static String jsonToString(JSONObject obj) {
        // Keys are sorted ascending by the TreeMap, and each pair ends with "&", so
        // {"b":2,"a":"x","c":null} gives "a=x&b=2&". Values are not URL-encoded, and an empty
        // object gives "".
        Iterator it = obj.keys();
        Map<String, Object> map = new TreeMap(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        while (it.hasNext()) {
            String key = it.next().toString();
            // isNull is true both for a missing key and for JSONObject.NULL, so such keys are left
            // out.
            if (obj.isNull(key)) {
                continue;
            }
            // optString turns numbers and nested objects into their text form.
            map.put(key, obj.optString(key));
        }
        Set<String> keySet = map.keySet();
        String paramsString = "";
        for (String key : keySet) {
            if (map.isEmpty()) {
                continue;
            }
            String value = map.get(key).toString();
            try {
                paramsString += key + "=" + value + "&";
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(EquipmentJudgmentSetting.TAG, "encode出错：" + e.toString());
            }
        }
        return paramsString;
    }

    /**
     * 请求的地址，用get还是post请求(小写），请求的参数(JSONObject）
     */
    public void connect(String url, String method, JSONObject param, Activity activity, EquipmentJudgmentHttpCallBack equipmentJudgmentHttpCallBack) {
        // The match is case-sensitive: any other method string, such as "GET", sends nothing and
        // never calls the callback.
        if ("get".equals(method)) {
            this.equipmentJudgmentHttpCallBack = equipmentJudgmentHttpCallBack;
            this.activity = activity;
            String mParame = getParame(param);
            // A null or empty url only logs and returns; the callback is not invoked.
            if (url == null || url.length() == 0) {
                LogUtil.w(EquipmentJudgmentSetting.TAG, "url is null");
                return;
            } else if (param == null) {
                LogUtil.d(EquipmentJudgmentSetting.TAG, "最终请求的网址：" + url);
                // A null second argument makes beginGetRequest skip the query string.
                this.execute(url, null, "get");
            } else {
                this.execute(url, mParame, "get");
            }
        } else if ("post".equals(method)) {
            this.equipmentJudgmentHttpCallBack = equipmentJudgmentHttpCallBack;
            this.activity = activity;
            String mParame = param == null ? null : jsonToString(param);
            if (url == null || url.length() == 0) {
                LogUtil.w(EquipmentJudgmentSetting.TAG, "url is null");
                return;
            } else if (param == null) {
                LogUtil.d(EquipmentJudgmentSetting.TAG, "最终请求的网址：" + url);
                this.execute(url, null, "post");
            } else {
                // The body is the JSON text of param itself, matching the application/json
                // Content-type.
                this.execute(url, String.valueOf(param), "post");
            }
        }
    }

    @Override
    protected ResponeResult doInBackground(String... params) {
        // connect always passes the literal "get" or "post" here; any other value falls through to
        // POST.
        if (params[2] == "get") {
            return beginGetRequest(params[0], params[1]);
        } else if (params[2] == "post") {
            return beginPostRequest(params[0], params[1]);
        } else {
            return beginPostRequest(params[0], params[1]);
        }
    }

    @Override
    protected void onPostExecute(ResponeResult result) {
        // Runs on the main thread after doInBackground returns.
        super.onPostExecute(result);
        LogUtil.d(EquipmentJudgmentSetting.TAG, "异步网络请求结果:" + result.getResult());
        if (result.getStatus() == 0) {
            try {
                // A body that is not JSON, such as an HTML error page, throws and is reported
                // under "catchMsg" with the raw text.
                JSONObject resultJson = new JSONObject(result.getResult());
                /**
                 * 返回结果为200，代表请求成功
                 */
                if (resultJson.getInt("status") == 200) {
                    if (equipmentJudgmentHttpCallBack == null) {
                        LogUtil.e(EquipmentJudgmentSetting.TAG, "回调方法为空");
                        return;
                    } else {
                        equipmentJudgmentHttpCallBack.onSuccess(resultJson);
                    }
                } else {
                    LogUtil.e(EquipmentJudgmentSetting.TAG, "请求失败，网络请求结果:" + resultJson.optString("msg"));
                    JSONObject errs = new JSONObject();
                    // The failure object's "msg" carries the server's "message" field, while the
                    // log above shows its "msg" field; optString gives "" when the field is
                    // absent.
                    errs.put("msg", "" + resultJson.optString("message"));
                    equipmentJudgmentHttpCallBack.onFailure(errs);
                }
            } catch (JSONException e) {
                LogUtil.w(EquipmentJudgmentSetting.TAG, "catch后网络请求结果:" + result.getResult());
                JSONObject errs = new JSONObject();
                try {
                    errs.put("catchMsg", result.getResult());
                    equipmentJudgmentHttpCallBack.onFailure(errs);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            // Status -1 means the transport failed; the callback gets only a generic message, and
            // the exception text is only logged.
            LogUtil.e(EquipmentJudgmentSetting.TAG, "错误，网络请求结果:" + result.getResult());
            JSONObject errs = new JSONObject();
            try {
                errs.put("msg", "网络错误");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            equipmentJudgmentHttpCallBack.onFailure(errs);
        }
    }
}
