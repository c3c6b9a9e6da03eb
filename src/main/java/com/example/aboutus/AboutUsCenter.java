/*
 * Starts the about-us flow. It stores the caller's activity in the shared instance, and the
 * logging flag, orientation flag, project id and completion callback in static fields, then asks
 * the server for the user agreement and privacy policy URLs. On success the URLs go into
 * AboutUsSetting, the AboutUsView screen is started and the callback's success method runs. On
 * failure only the fail method runs and no page opens.
 */
package com.example.aboutus;

import android.app.Activity;
import android.content.Intent;

import com.example.aboutus.bean.AboutUsSetting;
import com.example.aboutus.callback.AboutUsCompleteCallBack;
import com.example.aboutus.view.AboutUsView;
import com.example.bean.PrivacyAgreement;
import com.example.bean.StandardResponseModel;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;

public class AboutUsCenter {

    private static AboutUsCenter instance;//使用单例模式

    Activity activity;

    public static String projectId;

    public static AboutUsCompleteCallBack aboutUsCompleteCallBack;

    /**
     * Created lazily on the first call and reused afterwards, so the activity stored by the latest
     * initAboutUs call stays held by this one instance.
     */
    public static AboutUsCenter getInstance() {
        if (instance == null) {
            instance = new AboutUsCenter();
        }
        return instance;
    }

    /**
     * 获取用户协议和隐私政策地址，成功后打开关于我们页面
     */
    public void initAboutUs(Activity activity, boolean isLog, final boolean orientation, final String projectId, final AboutUsCompleteCallBack aboutUsCompleteCallBack) {
        this.activity = activity;
        AboutUsSetting.is_log = isLog;
        AboutUsSetting.orientation = orientation;
        AboutUsCenter.projectId = projectId;
        AboutUsCenter.aboutUsCompleteCallBack = aboutUsCompleteCallBack;

        ApiRequest.getPrivacyAgreement(projectId, new RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement>() {
                    @Override
                    protected void onSuccess(PrivacyAgreement data) {
                        AboutUsSetting.user_agreement_url = data.getUserAgreementUrl();
                        AboutUsSetting.privacy_policy_url = data.getPrivacyPolicyUrl();
                        // The URLs are stored before the page is started and before the caller
                        // hears of success.
                        AboutUsCenter.this.showView();
                        aboutUsCompleteCallBack.AboutUsSuccess();
                    }

                    @Override
                    protected void onFailure(String msg) {
                        aboutUsCompleteCallBack.AboutUsFail();
                    }
                });
    }

    /**
     * Needs the activity stored by initAboutUs, since it is the context the intent is built and
     * started from.
     */
    public void showView() {
        Intent intent = new Intent(activity, AboutUsView.class);
        activity.startActivity(intent);
    }

}
