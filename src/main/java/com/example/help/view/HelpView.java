/*
 * A full-screen activity that takes feedback text and a phone number and sends them with
 * ApiRequest.feedback under HelpCenter.uid. The layout and every view are looked up by name at
 * runtime through MResource.getIdByName. Opening the screen and each submit result are reported as
 * SSTrack events. The result is also passed to HelpCenter.helpCompleteCallBack. A successful
 * submit closes the screen, while a failed one leaves it open for a retry.
 */
package com.example.help.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.StandardResponseModel;
import com.example.help.HelpCenter;
import com.example.help.utils.MResource;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;

import org.json.JSONObject;

public class HelpView extends Activity {
    private ImageView help_back;
    private EditText help_content, help_phone;
    private Button help_submit;

    /**
     * Gives the anonymous callbacks below a handle to the activity, because inside them "this" is
     * the callback object.
     */
    Activity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so these calls
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the keyboard hidden on open and pans the window instead of resizing it when an
        // input gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "help_view"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actiontime", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HGRiskControlSystemCenter.getInstance().SSTrack("feedback", jsonObject);
        initView();
    }

    public void initView() {
        help_back = findViewById(MResource.getIdByName(this, "id", "help_back"));
        help_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        help_content = findViewById(MResource.getIdByName(this, "id", "help_content"));
        help_phone = findViewById(MResource.getIdByName(this, "id", "help_phone"));

        help_submit = findViewById(MResource.getIdByName(this, "id", "help_submit"));
        help_submit.setOnClickListener(view-> {
            // The check counts UTF-16 characters, so each Chinese character counts as one. Nine
            // characters are rejected and ten pass, and whitespace is not trimmed.
            if( help_content.getText().toString().length()<10){
                Toast.makeText(activity,"请输入不少于10个字的内容",Toast.LENGTH_LONG).show();
                return;
            }
            // Only the length is checked, so "1380013800a" would pass, while ten or twelve digits
            // are rejected.
            if( help_phone.getText().toString().length()!=11){
                Toast.makeText(activity,"请输入正确的手机号",Toast.LENGTH_LONG).show();
                return;
            }
            // The texts are read again here, so the values sent are exactly the ones that passed
            // the checks above.
            ApiRequest.feedback(HelpCenter.uid,help_phone.getText().toString(),help_content.getText().toString(), new RequestCallbackHelper<StandardResponseModel<Object>, Object>() {
                @Override
                protected void onSuccess(Object response) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // In the submit_feedback event, a statu of 0 marks success and the failure
                        // branch sends 1.
                        jsonObject.put("statu", 0);
                        jsonObject.put("actiontime", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("submit_feedback", jsonObject);
                    
                        HelpCenter.helpCompleteCallBack.HelpSuccess();

                    Toast.makeText(activity,"发送成功，感谢您的反馈",Toast.LENGTH_LONG).show();
                    // The activity finishes only on success, so after a failure the typed input
                    // stays for another try.
                    finish();
                }

                @Override
                protected void onFailure(String message) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("statu", 1);
                        jsonObject.put("actiontime", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("submit_feedback", jsonObject);
                    HelpCenter.helpCompleteCallBack.HelpFail();
                    Toast.makeText(activity,message,Toast.LENGTH_LONG).show();
                }
            });
        });
    }
}
