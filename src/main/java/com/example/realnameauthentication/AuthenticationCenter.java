/*
 * Starts the real-name authentication screen. A singleton, created on first use, copies the
 * caller's flags into the static AuthenticationSetting fields and keeps the request parameters and
 * completion callback in public static fields. It then launches AuthenticationView from the
 * caller's activity.
 */
package com.example.realnameauthentication;

import android.app.Activity;
import android.content.Intent;

import com.example.realnameauthentication.bean.AuthenticationSetting;
import com.example.realnameauthentication.callback.AuthenticationCompleteCallBack;
import com.example.realnameauthentication.view.AuthenticationView;

import org.json.JSONObject;

public class AuthenticationCenter {
    public static JSONObject paramsJsonObject;
    public static AuthenticationCompleteCallBack authenticationCompleteCallBack;
    Activity activity;
    private static AuthenticationCenter instance;
    /**
     * Created on the first call and returned on every later call.
     */
    public static AuthenticationCenter getInstance(){
        if (instance==null){
            instance = new AuthenticationCenter();
        }
        return instance;
    }
    public void initAuthentication(Activity activity, boolean is_log, boolean orientation, boolean force, JSONObject paramsJsonObject, AuthenticationCompleteCallBack authenticationCompleteCallBack){
        this.activity = activity;
        AuthenticationSetting.is_log = is_log;
        AuthenticationSetting.orientation = orientation;
        AuthenticationSetting.force = force;
        AuthenticationCenter.paramsJsonObject = paramsJsonObject;
        AuthenticationCenter.authenticationCompleteCallBack = authenticationCompleteCallBack;
        showView();
    }
    /**
     * Uses the activity stored by initAuthentication, so calling it before initAuthentication
     * throws NullPointerException.
     */
    public void showView(){
        Intent intent = new Intent(activity, AuthenticationView.class);
        activity.startActivity(intent);
    }
}
