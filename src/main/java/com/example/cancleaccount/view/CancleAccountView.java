/*
 * Shows a full-screen confirmation screen for cancelling the account. The cancel button only
 * closes the screen. The confirm button sends a logout request with the uid and token held in
 * CancleAccountCenter's static fields. On success it records an "app_logout" tracking event,
 * reports success through CancleAccountCenter's completion callback and closes. On failure it
 * reports failure and stays open.
 */
package com.example.cancleaccount.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.StandardResponseModel;
import com.example.cancleaccount.CancleAccountCenter;
import com.example.cancleaccount.utils.MResource;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;

import org.json.JSONObject;

public class CancleAccountView extends Activity {

    Activity activity = this;
    private Button cancle_account_cancle, cancle_account_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the soft keyboard hidden and pans the window instead of resizing it when input
        // appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // One layout serves both orientations.
        setContentView(MResource.getIdByName(this, "layout", "cancleaccoun_view"));
        initView();
    }


    public void initView() {

        cancle_account_cancle = findViewById(MResource.getIdByName(this, "id", "cancle_account_cancle"));
        // Closes without calling the completion callback, so the caller gets no result when the
        // user backs out.
        cancle_account_cancle.setOnClickListener(v -> {
            finish();

        });

        cancle_account_confirm = findViewById(MResource.getIdByName(this, "id", "cancle_account_confirm"));
        cancle_account_confirm.setOnClickListener(view -> {
            // uid and token are read from CancleAccountCenter's static fields at tap time, so they
            // must be set before the confirm button is pressed.
            ApiRequest.logoutAccount(CancleAccountCenter.uid, CancleAccountCenter.token, new RequestCallbackHelper<StandardResponseModel<Object>, Object>() {
                @Override
                protected void onSuccess(Object object) {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("statu", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("app_logout", properties);
                    // The completion callback is a static field and must be non-null by the time a
                    // response arrives.
                    CancleAccountCenter.cancleAccountCompleteCallBack.CancleAccountSuccess();
                    CancleAccountView.this.finish();
                }

                @Override
                protected void onFailure(String str) {
                    // The screen is not finished here, so both buttons stay available for another
                    // try.
                    CancleAccountCenter.cancleAccountCompleteCallBack.CancleAccountFail();
                }
            });
        });
    }

}
