/*
 * Shows a full-screen form for a person's name and ID number and records each stage as an
 * analytics event. The stages are opening the form, cancelling it, and the result of a submit. A
 * submit is sent only after both fields are non-empty and the agreement toggle is on. It goes to
 * ApiRequest.realNameVerify with the shared AuthenticationCenter.paramsJsonObject. On success a
 * background thread compares a network date with birth-date digits in the ID. All outcomes go
 * through the static AuthenticationCenter.authenticationCompleteCallBack, which must be set before
 * this activity starts, or cancel, failure and success calls throw.
 */
package com.example.realnameauthentication.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.RiskControlAppInfo;
import com.example.bean.StandardResponseModel;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;
import com.example.realnameauthentication.AuthenticationCenter;
import com.example.realnameauthentication.bean.AuthenticationSetting;
import com.example.realnameauthentication.utils.MResource;
import com.example.utils.JsonConverter;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class AuthenticationView extends Activity{
    /**
     * Alias for this activity, so that anonymous listeners and the callback can pass it as the
     * Toast context.
     */
    Activity activity = this;

    private ImageView authentication_back;

    private EditText real_name;
    private EditText id_card;
    private Button authentication_submit;
    private Button authentication_agree;

    /**
     * Agreement state, flipped by the authentication_agree button; submit is blocked while it is
     * false.
     */
    private boolean is_agree = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Title removal and window flags are applied before setContentView, because
        // requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        // Layouts, ids and drawables are resolved by name through MResource rather than R
        // constants, so each name here must exist in the host app's resources.
        setContentView(MResource.getIdByName(this, "layout", "authentication_view"));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actiontime",System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records that the form was opened, with the current time in milliseconds.
        HGRiskControlSystemCenter.getInstance().SSTrack("verified",jsonObject);
        initView();
    }

    /**
     * Binds each view and attaches the listeners; it must run after setContentView, or every
     * findViewById returns null.
     */
    public void initView(){
        authentication_back = findViewById(MResource.getIdByName(this, "id", "authentication_back"));
        authentication_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When force is set, neither this back icon nor the hardware back key closes the
                // form; the user only gets a toast.
                if(AuthenticationSetting.force){
                    Toast.makeText(activity, "根据国家规定，必须实名认证后才能进入游戏。", Toast.LENGTH_LONG).show();
                }else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("actiontime",System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HGRiskControlSystemCenter.getInstance().SSTrack("cancel_verified",jsonObject);
                    // Tells the caller the flow was cancelled before closing, after logging a
                    // cancel_verified event.
                    AuthenticationCenter.authenticationCompleteCallBack.AuthenticationCancle();
                    finish();
                }

            }
        });

        real_name = findViewById(MResource.getIdByName(this, "id", "real_name"));
        id_card = findViewById(MResource.getIdByName(this, "id", "id_card"));

        authentication_submit = findViewById(MResource.getIdByName(this, "id", "authentication_submit"));
        authentication_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty checks run in order (name, then ID, then agreement), so only the first
                // problem is shown per tap.
                if(real_name.getText().toString().equals("") || real_name.getText().toString() == null){
                    Toast.makeText(activity, "姓名不能为空!", Toast.LENGTH_LONG).show();
                }else if(id_card.getText().toString().equals("") || id_card.getText().toString() == null){
                    Toast.makeText(activity, "身份证号码不能为空!", Toast.LENGTH_LONG).show();
                }else {
                    if(!is_agree){
                        Toast.makeText(activity, "请勾选同意认证服务!", Toast.LENGTH_LONG).show();
                    }else {
                        try {
                            // Writes into the shared static params object, so these keys overwrite
                            // any values left from an earlier submit in the same process.
                            AuthenticationCenter.paramsJsonObject.put("user_name", real_name.getText());
                            AuthenticationCenter.paramsJsonObject.put("id_card", id_card.getText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The params object is converted to a map for the request; this callback's
                        // success and failure handlers report the outcome.
                        ApiRequest.realNameVerify(JsonConverter.toMap(AuthenticationCenter.paramsJsonObject), new RequestCallbackHelper<StandardResponseModel<Object>, Object>() {
                            @Override
                            protected void onSuccess(Object data) {
                                track(true);
                                // Caches the verified name on the static RiskControlAppInfo for
                                // other code to read.
                                RiskControlAppInfo.real_name = real_name.getText().toString();
                                // Starts the age check without waiting, so the activity finishes
                                // and the success toast shows before the callback gets its adult
                                // flag.
                                getNetTime();
                                Toast.makeText(activity, "实名认证成功", Toast.LENGTH_LONG).show();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("real_name",true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Marks the user profile as real-name verified.
                                HGRiskControlSystemCenter.getInstance().SSUserSetOne(jsonObject);
                                finish();
                            }

                            @Override
                            protected void onFailure(String message) {
                                track(false);
                                Toast.makeText(activity, message,Toast.LENGTH_LONG).show();
                                // Unlike success, failure leaves the form open so the user can
                                // correct the fields and resubmit.
                                AuthenticationCenter.authenticationCompleteCallBack.AuthenticationFail();
                            }
                        });
                    }

                }

            }
        });

        authentication_agree = findViewById(MResource.getIdByName(this, "id", "authentication_agree"));
        authentication_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap inverts the flag and swaps the background to match, so the drawable
                // always reflects is_agree.
                is_agree = !is_agree;
                if(is_agree){
                    authentication_agree.setBackground(MResource.getDrawableByName(activity,
                            "drawable",
                            "authentication_chooes"));
                }else {
                    authentication_agree.setBackground(MResource.getDrawableByName(activity,
                            "drawable",
                            "authentication_unchooes"));
                }
            }
        });

    }

    //获取网络时间，并根据身份证出生日期判断是否成年
    private void getNetTime(){
        // Runs on a worker thread because opening a network connection on the main thread is not
        // allowed on Android.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(AuthenticationSetting.net_time_url);
                    URLConnection uc = url.openConnection();
                    uc.connect();
                    // The server's Date header in epoch milliseconds; URLConnection returns 0 when
                    // the header is absent, which would date "today" to the epoch.
                    long netTime = uc.getDate();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(netTime);

                    // Formatted as yyyy-MM-dd, so characters 0–4 are the year, 5–7 the month and
                    // 8–10 the day.
                    String today = sdf.format(calendar.getTime());

                    // ID characters 6–10 are read as birth year, 10–12 as month and 12–14 as day;
                    // a year gap above 18 reports 1, below 18 reports 0, and exactly 18 falls
                    // through to the month and day checks.
                    if((Integer.parseInt(today.substring(0,4)) - Integer.parseInt(id_card.getText().toString().substring(6,10))) > 18){
                        AuthenticationCenter.authenticationCompleteCallBack.AuthenticationSuccess(1);
                    }else if((Integer.parseInt(today.substring(0,4)) - Integer.parseInt(id_card.getText().toString().substring(6,10))) < 18){
                        AuthenticationCenter.authenticationCompleteCallBack.AuthenticationSuccess(0);
                    }else if((Integer.parseInt(today.substring(0,4)) - Integer.parseInt(id_card.getText().toString().substring(6,10))) == 18) {
                        //年份相差18时，再比较月份和日期
                        if(Integer.parseInt(today.substring(5,7)) > Integer.parseInt(id_card.getText().toString().substring(10,12))){
                            AuthenticationCenter.authenticationCompleteCallBack.AuthenticationSuccess(1);
                        }else if(Integer.parseInt(today.substring(5,7)) < Integer.parseInt(id_card.getText().toString().substring(10,12))){
                            AuthenticationCenter.authenticationCompleteCallBack.AuthenticationSuccess(0);
                        }else if(Integer.parseInt(today.substring(5,7)) == Integer.parseInt(id_card.getText().toString().substring(10,12))) {
                            // When the year gap is 18 and the months match, a day equal to or
                            // later than the birth day counts as adult. For example, today's day
                            // 10 against birth day 10 reports 1, and day 9 reports 0.
                            if (Integer.parseInt(today.substring(8, 10)) >= Integer.parseInt(id_card.getText().toString().substring(12, 14))) {
                                AuthenticationCenter.authenticationCompleteCallBack.AuthenticationSuccess(1);
                            } else {
                                AuthenticationCenter.authenticationCompleteCallBack.AuthenticationSuccess(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //取不到网络时间或身份证号读不出出生日期时，无法判断是否成年，按认证失败回调
                    AuthenticationCenter.authenticationCompleteCallBack.AuthenticationFail();
                }
            }
        }).start();
    }
    //实名认证埋点
    public void track(boolean statu) {
        // Builds the submit_verified event with the result flag under the key statu and the time
        // in milliseconds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statu",statu);
            jsonObject.put("actiontime", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HGRiskControlSystemCenter.getInstance().SSTrack("submit_verified",jsonObject);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of the back key is handled here; all other keys also return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(AuthenticationSetting.force){
                // Shows the same message as the back icon when verification is mandatory, and the
                // activity stays open.
                Toast.makeText(activity, "根据国家规定，必须实名认证后才能进入游戏。", Toast.LENGTH_LONG).show();
            }else {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("actiontime",System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HGRiskControlSystemCenter.getInstance().SSTrack("cancel_verified",jsonObject);
                AuthenticationCenter.authenticationCompleteCallBack.AuthenticationCancle();
                finish();
            }
            // Returns false after handling back, so the system may still run its default back
            // handling for this key.
            return false;
        }
        return false;
    }
}
