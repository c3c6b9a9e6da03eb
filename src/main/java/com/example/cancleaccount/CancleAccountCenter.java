/*
 * Opens the account-cancellation screen. initCancleAccount copies the log and orientation flags
 * into CancleAccountSetting, stores uid, token and the result callback in static fields where
 * other code can read them, keeps the activity, and then starts CancleAccountView from that
 * activity.
 */
package com.example.cancleaccount;

import android.app.Activity;
import android.content.Intent;

import com.example.cancleaccount.bean.CancleAccountSetting;
import com.example.cancleaccount.callback.CancleAccountCompleteCallBack;
import com.example.cancleaccount.view.CancleAccountView;

public class CancleAccountCenter {


    Activity activity;
    private static CancleAccountCenter instance;
    public static String uid,token;

    public static CancleAccountCompleteCallBack cancleAccountCompleteCallBack;

    //返回单例
    public static CancleAccountCenter getInstance() {
        // The instance is created on the first call, and later calls return the same object.
        if (instance == null) {
            instance = new CancleAccountCenter();
        }
        return instance;
    }

    public void initCancleAccount(Activity activity,
                                  boolean is_log,
                                  boolean orientation,
                                  String uid,
                                  String token,
                                  CancleAccountCompleteCallBack cancleAccountCompleteCallBack
    ){
        this.activity=activity;
        CancleAccountSetting.is_log=is_log;
        CancleAccountSetting.orientation=orientation;
        CancleAccountCenter.uid =uid;
        CancleAccountCenter.token =token;
        CancleAccountCenter.cancleAccountCompleteCallBack=cancleAccountCompleteCallBack;

        showView();
    }

    /**
     * Needs the activity stored by initCancleAccount, so it must be called after that method.
     */
    public void showView(){
        Intent intent=new Intent(activity, CancleAccountView.class);
        activity.startActivity(intent);
    }

}
