/*
 * Agreement screen that needs no subclass. It takes the product id from HGRiskControlSystemCenter,
 * fetches the privacy-agreement settings without a channel or version, and ignores any status
 * value. It shows the agreement dialog whenever no consent is stored and otherwise finishes at
 * once, returning to whatever started it instead of opening a next activity. Agreeing with the box
 * checked stores consent and finishes, while refusing ends the process. Consent is read and
 * written through DBHelper.NOTIFICATION_TABLE_NAME and DBHelper.DATA in the same way as
 * NotificationView.
 */
package com.example.notification;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.HGRiskControlSystemCenter;
import com.example.bean.PrivacyAgreement;
import com.example.bean.StandardResponseModel;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;
import com.example.notification.utils.DBHelper;
import com.example.notification.utils.MResource;
import com.example.widget.NetworkErrorDialog;

public class U3DNotificationView extends Activity {

    /**
     * Alias of this activity for use inside the anonymous listeners and the request callback.
     */
    Activity activity = this;
    /**
     * State of the read-and-agree checkbox. It starts unchecked, its click listener flips it, and
     * the agree button checks it.
     */
    private boolean is_agree = false;
    private TextView notification_user_agreement;
    private TextView notification_privacy_policy;
    private ImageView notification_chooes;
    private TextView notification_content;
    private Button notification_refuse;
    private Button notification_agree;

    /**
     * Both URLs are filled in from the server reply and stay empty until one succeeds.
     */
    private String user_agreement_url = "";
    private String privacy_policy_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features have to be requested before any content is set, and the layout is only
        // set later in the request callback.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);	//去掉标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	//去掉信息栏


        super.onCreate(savedInstanceState);
        // The request starts at once, and the screen stays blank until a reply arrives.
        getPrivacyAgreement();
    }

    /**
     * 查询风控隐私协议
     */
    private void getPrivacyAgreement() {
        // Sends only the product id, read from the static field at request time, which includes
        // each retry.
        ApiRequest.getPrivacyAgreement(HGRiskControlSystemCenter.productId, new RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement>() {
            @Override
            protected void onSuccess(PrivacyAgreement data) {
                // Dismisses any retry dialog left from an earlier failed attempt.
                NetworkErrorDialog.hide();
                user_agreement_url = data.getUserAgreementUrl();
                privacy_policy_url = data.getPrivacyPolicyUrl();
                // Writes the static field in NotificationView, so code that reads it there sees
                // this reply's value.
                NotificationView.isPermissionPopup = data.getIsPermissionPopup();

                //协议弹窗展示
                if(readDatabase().equals("0")){
                    // Reached only when readDatabase returns "0", meaning no stored consent.
                    // Unlike NotificationView, this path records no display time.
                    setContentView(MResource.getIdByName(activity, "layout", "notification_view"));
                    initView();
                }else{
                    // Consent is already stored, so this just finishes and control returns to the
                    // starting activity.
                    finish();
                }

            }

            @Override
            protected void onFailure(String message) {
                // Any failure, including a reply marked unsuccessful, shows the error dialog, and
                // its retry action repeats the whole request.
                NetworkErrorDialog.show(U3DNotificationView.this,() -> getPrivacyAgreement());
            }
        });
    }

    /**
     * 初始化View监听器
     */
    public void initView()
    {
        // Must run after the notification_view layout is set, because each view is found by id
        // name inside it.
        notification_content = findViewById(MResource.getIdByName(U3DNotificationView.this,"id","notification_content"));
        // Lets the agreement text scroll inside its TextView.
        notification_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        notification_user_agreement = findViewById(MResource.getIdByName(U3DNotificationView.this,"id","notification_user_agreement"));
        notification_user_agreement.setOnClickListener(new View.OnClickListener(){
            /**
             * 用户协议
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                openBrowser(user_agreement_url);
            }
        });

        notification_privacy_policy = findViewById(MResource.getIdByName(U3DNotificationView.this,"id","notification_privacy_policy"));
        notification_privacy_policy.setOnClickListener(new View.OnClickListener(){
            /**
             * 隐私政策
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                openBrowser(privacy_policy_url);
            }
        });

        notification_chooes = findViewById(MResource.getIdByName(U3DNotificationView.this,"id","notification_chooes"));
        notification_chooes.setOnClickListener(new View.OnClickListener(){
            /**
             * 已阅读勾选
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                // Flips the checkbox state and swaps its background between the checked and
                // unchecked drawables.
                is_agree = !is_agree;
                if(is_agree){
                    findViewById(MResource.getIdByName(activity,"id","notification_chooes")).setBackground(MResource.getDrawableByName(activity,"drawable","notification_chooes"));
                }else{
                    findViewById(MResource.getIdByName(activity,"id","notification_chooes")).setBackground(MResource.getDrawableByName(activity,"drawable","notification_unchooes"));
                }
            }
        });

        notification_refuse = findViewById(MResource.getIdByName(U3DNotificationView.this,"id","notification_refuse"));
        notification_refuse.setOnClickListener(new View.OnClickListener(){
            /**
             * 拒绝
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                // Refusing finishes the activity and then ends the whole process with
                // System.exit(0).
                finish();
                System.exit(0);
            }
        });

        notification_agree = findViewById(MResource.getIdByName(U3DNotificationView.this,"id","notification_agree"));
        notification_agree.setOnClickListener(new View.OnClickListener(){
            /**
             * 同意
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                // Agree only proceeds when the box is checked; otherwise a long toast asks the
                // user to read and accept both documents.
                if(is_agree){
                    // Saves consent and finishes, without recording a click time or starting
                    // another screen.
                    saveDatabase();
                    finish();

                }else{
                    Toast.makeText(activity, "请认真阅读用户协议及隐私政策并同意", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 读取本地同意协议状态
     * @return 读取状态
     */
    public String readDatabase(){
        // Starts at "0", meaning no consent. An empty table makes getString throw after moveToLast
        // fails, and the catch keeps this default.
        String last = "0";
        try {
            DBHelper dbHelper = new DBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DBHelper.NOTIFICATION_TABLE_NAME, null, null, null,null, null, null);
            // Only the last row counts, since saveDatabase appends a new row on each call.
            cursor.moveToLast();
            last = cursor.getString(cursor.getColumnIndex(DBHelper.DATA));
            db.close();
        }
        catch (Exception e){

        }
        return last;
    }

    /**
     * 保存数据库通知
     */
    public void saveDatabase(){
        // Appends a row with DATA "1" on each call; duplicates are harmless because readDatabase
        // reads only the last row. Failures are only printed.
        try {
            DBHelper dbHelper = new DBHelper(activity);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBHelper.DATA, "1");
            db.insert(DBHelper.NOTIFICATION_TABLE_NAME, null, values);
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 打开浏览器
     * @param web 网址
     */
    public void openBrowser(String web){
        // Opens the URL with an ACTION_VIEW intent; if no app can handle it, startActivity throws
        // ActivityNotFoundException.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(web));
        activity.startActivity(i);
    }


}
