/*
 * Screen where the user enters a phone number, asks for a verification code, then sends number and
 * code through ApiRequest.bindPhone together with BindPhoneCenter.uid. A successful code request
 * disables the get-code button and starts a background thread that ticks once a second and sends a
 * message to handler, which writes the remaining seconds on the button. When the count reaches 0,
 * the handler re-enables the button and sets exit, which ends the thread. The bind result goes to
 * BindPhoneCenter.bindPhoneCompleteCallBack, and on success the activity also finishes.
 */
package com.example.bindphone.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.bean.StandardResponseModel;
import com.example.bindphone.BindPhoneCenter;
import com.example.bindphone.utils.MResource;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;
import com.example.utils.ToastHelper;

/**
 * 绑定手机页面
 */
public class BindPhoneView extends Activity {

    /**
     * Alias of this, so the anonymous listeners and callbacks can pass the activity as a Context.
     */
    Activity activity=this;
    private EditText phone,code; // 手机号,验证码
    private Button bindphone_getcode,bindphone_confirm; //获取验证码按钮,绑定手机号按钮
    private ImageView bindphone_back; //返回按钮

    //倒计时状态与秒数
    private volatile boolean exit = false;
    /**
     * Seconds left in the countdown, starting at 60; the countdown thread decrements it and
     * handler reads it on the main thread.
     */
    private int timeNumber = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, which would otherwise throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The keyboard stays hidden when the screen opens, and the window pans instead of resizing
        // when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // One layout serves both orientations.
        setContentView(MResource.getIdByName(BindPhoneView.this,"layout","bindphone_view"));

        // The views exist only after setContentView, so initView must run after it.
        initView();
    }

    //初始化view
    public void initView(){
        bindphone_back=findViewById(MResource.getIdByName(BindPhoneView.this,"id","bindphone_back"));
        bindphone_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone=findViewById(MResource.getIdByName(BindPhoneView.this,"id","phone"));
        code=findViewById(MResource.getIdByName(BindPhoneView.this,"id","code"));

        bindphone_getcode=findViewById(MResource.getIdByName(BindPhoneView.this,"id","bindphone_getcode"));
        bindphone_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number shows a toast and sends no request.
                if (phone.getText().toString().equals("") || phone.getText().toString() == null){
                    Toast.makeText(activity, "手机号不能为空!", Toast.LENGTH_LONG).show();
                }else{
                    // BindPhoneCenter.uid is read here, so it must be set before this screen is
                    // used; the countdown starts only on success, so a failed request leaves the
                    // button enabled for a retry.
                    ApiRequest.sendVerificationCode(phone.getText().toString(), BindPhoneCenter.uid,new RequestCallbackHelper<StandardResponseModel<Object>, Object>() {
                        @Override
                        protected void onSuccess(Object result) {
                            startTimer();
                            ToastHelper.with(activity).text("获取验证码成功,请留意信息").show();
                        }

                        @Override
                        protected void onFailure(String message) {
                            ToastHelper.with(activity).text("获取验证码失败,请重试").show();
                        }
                    });
                }
            }
        });

        bindphone_confirm=findViewById(MResource.getIdByName(BindPhoneView.this,"id","bindphone_confirm"));
        bindphone_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; the number is checked first, so when both are
                // empty only the phone toast appears.
                if (phone.getText().toString().equals("") || phone.getText().toString() == null){
                    Toast.makeText(activity, "手机号不能为空!", Toast.LENGTH_LONG).show();
                }else if (code.getText().toString().equals("") || code.getText().toString() == null){
                    Toast.makeText(activity, "验证码不能为空!", Toast.LENGTH_LONG).show();
                }else{
                    ApiRequest.bindPhone(phone.getText().toString(), BindPhoneCenter.uid, code.getText().toString(), new RequestCallbackHelper<StandardResponseModel<Object>, Object>() {
                        @Override
                        protected void onSuccess(Object result) {
                            // bindPhoneCompleteCallBack is called without a null check, so it must
                            // be set before a bind response arrives; it is notified before the
                            // toast and finish.
                            BindPhoneCenter.bindPhoneCompleteCallBack.BindPhoneSuccess();
                            Toast.makeText(activity, "绑定手机成功", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        protected void onFailure(String message) {
                            BindPhoneCenter.bindPhoneCompleteCallBack.BindPhoneFail();
                            // The server's message is shown as it is, and the activity stays open
                            // for another try.
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    //获取验证码倒计时
    public void startTimer(){
        // Clearing exit lets the new thread loop; exit is volatile because the main thread sets it
        // while the countdown thread polls it.
        exit = false;
        // A disabled button keeps a second tap from starting a parallel countdown while one is
        // running.
        bindphone_getcode.setEnabled(false);
        new Thread(new CountdownRunnable()).start();
    }
    // 创建子线程
    public class CountdownRunnable implements Runnable{
        @Override
        public void run() {

            while (!exit) {
                try {
                    Thread.sleep(1000);
                    // Example: from 60, the ticks send 59 down to 0, one message each; the handler
                    // sets exit at 0, then the next tick takes the count to -1, resets it to 60
                    // without a message, and the loop ends.
                    timeNumber--;
                    if (timeNumber==-1) {
                        timeNumber=60;
                    }else {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop continues until exit is set.
                    e.printStackTrace();
                }

            }

        }

    }

    //刷新倒计时
    Handler handler = new Handler() {
        // The field initializer runs on the main thread, so this no-argument Handler delivers
        // messages to the main looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            bindphone_getcode.post(new Runnable() {
                @Override
                public void run(){
                    // At 0 the button shows its prompt text again instead of the number.
                    if(timeNumber == 0) {
                        bindphone_getcode.setText("获取验证码");
                    }else {
                        bindphone_getcode.setText(String.valueOf(timeNumber));
                    }
                }
            });
            // Only the message carrying 0, the last one the thread sends, re-enables the button
            // and stops the loop.
            if(timeNumber == 0){
                bindphone_getcode.setEnabled(true);
                exit = true;
                return;
            }
        }
    };
}
