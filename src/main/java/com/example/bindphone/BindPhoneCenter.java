/*
 * Starts the phone-binding screen. initBindPhone copies the log and orientation flags into
 * BindPhoneSetting, keeps uid and the completion callback in static fields, stores the activity,
 * and then calls showView, which launches BindPhoneView from that activity. getInstance lazily
 * creates one shared instance, and showView needs the activity that initBindPhone sets.
 */
package com.example.bindphone;

import android.app.Activity;
import android.content.Intent;

import com.example.bindphone.bean.BindPhoneSetting;
import com.example.bindphone.callback.BindPhoneCompleteCallBack;
import com.example.bindphone.view.BindPhoneView;

/**
  * 类功能描述：绑定手机的管理类
  */

public class BindPhoneCenter {

    private static BindPhoneCenter instance;
    Activity activity;

    public static BindPhoneCenter getInstance() {
        if (instance == null) {
            instance = new BindPhoneCenter();
        }
        return instance;
    }

    /**
     * Static, so one callback is held for the whole process, and each initBindPhone call replaces
     * it.
     */
    public static BindPhoneCompleteCallBack bindPhoneCompleteCallBack;
    public static String uid ;

    /**
     * 描述：初始化绑定手机中心，进行相关参数配置
     *
     * @param activity      启动的页面
     * @param is_log        是否打印log信息
     * @param orientation   页面是否横竖屏
     */
    public void initBindPhone(Activity activity,
                              boolean is_log,
                              boolean orientation,
                              String uid,
                              BindPhoneCompleteCallBack bindPhoneCompleteCallBack) {

        this.activity = activity;
        BindPhoneSetting.is_log = is_log;
        BindPhoneSetting.orientation = orientation;
        BindPhoneCenter.uid = uid;
        BindPhoneCenter.bindPhoneCompleteCallBack = bindPhoneCompleteCallBack;
        showView();
    }

    /**
     * 描述：绑定手机的view
     */

    public void showView() {
        Intent intent = new Intent(activity, BindPhoneView.class);
        activity.startActivity(intent);
    }

}
