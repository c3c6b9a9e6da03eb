/*
 * Lazily created singleton that copies the help settings, user id and completion callback into
 * static fields, then opens the HelpView activity. The stored activity must be set before showView
 * runs, which initHelp guarantees.
 */
package com.example.help;

import android.app.Activity;
import android.content.Intent;

import com.example.help.bean.HelpSetting;
import com.example.help.callback.HelpCompleteCallBack;
import com.example.help.view.HelpView;

public class HelpCenter {
    private static HelpCenter instance = null;
    Activity activity;
    public static String uid;//用户id

    public static HelpCompleteCallBack helpCompleteCallBack;


    public static HelpCenter getInstance() {
        if (instance == null) {
            instance = new HelpCenter();
        }
        return instance;
    }

    /**
     * Overwrites the shared static settings on every call, so the most recent caller's uid, flags
     * and callback replace any earlier ones.
     */
    public void initHelp(Activity activity, boolean is_log, boolean orientation, String uid, HelpCompleteCallBack helpCompleteCallBack) {
        this.activity = activity;
        HelpSetting.is_log = is_log;
        HelpSetting.orientation = orientation;
        HelpCenter.uid = uid;
        HelpCenter.helpCompleteCallBack = helpCompleteCallBack;
        showView();
    }

    public void showView() {
        Intent intent = new Intent(activity, HelpView.class);
        activity.startActivity(intent);
    }

}
