/*
 * Base launch screen that asks the server for its privacy-agreement settings and then either goes
 * straight to the next activity or shows an agreement dialog. onCreate works out the channel and
 * calls getPrivacyAgreement, whose success handler picks the path from the returned status. A
 * failure shows a retry dialog that repeats the same request. The dialog appears only when
 * readDatabase finds no stored consent, and agreeing stores consent through saveDatabase before
 * moving on. Subclasses supply the next activity, the product id, the channel and the version
 * name, and public static fields expose timestamps and the popup setting outside this activity.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bean.PrivacyAgreement;
import com.example.bean.StandardResponseModel;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;
import com.example.notification.utils.DBHelper;
import com.example.notification.utils.MResource;
import com.example.widget.NetworkErrorDialog;

import java.util.ResourceBundle;

/**
   
  
  风控系统通知界面，默认模板。 
  根据后台配置判断弹出与跳转方式 
  选择配置为1直接跳转，配置为2展示协议界面 
  
 */

public abstract class NotificationView extends Activity {

    /**
     * Alias of this activity, so the anonymous listeners and the request callback can use it
     * without writing NotificationView.this.
     */
    Activity activity = this;
    /**
     * State of the read-and-agree checkbox. It starts unchecked on each new instance, its click
     * listener flips it, and the agree button checks it before proceeding.
     */
    private boolean is_agree = false;
    private TextView notification_user_agreement;
    private TextView notification_privacy_policy;
    private ImageView notification_chooes;
    private TextView notification_content;
    private Button notification_refuse;
    private Button notification_agree;

    /**
     * Both URLs stay empty until a successful reply fills them in; the link listeners open
     * whatever value they hold at click time.
     */
    private String user_agreement_url = "";
    private String privacy_policy_url = "";
    /**
     * Display mode taken from the server. 1 skips the dialog, and 2 shows it only when no consent
     * is stored. With any other value the screen sets no layout and starts no activity.
     */
    private int privacy_agreement_status = 1;

    /**
     * Time in milliseconds when the agreement dialog was shown, 0 until then; it is static, so it
     * outlives this instance.
     */
    public static long notificationTime = 0;

    public static boolean notificationClickStatu = true;
    /**
     * Time in milliseconds when the user agreed with the box checked; it is set just before
     * consent is saved.
     */
    public static long notificationClickTime = 0L;

    /**
     * Popup setting copied from a server reply. U3DNotificationView also writes it, so it holds
     * the value from whichever reply was handled last.
     */
    public static String isPermissionPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set. Both window changes are made
        // here, well before the request callback loads the layout.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        super.onCreate(savedInstanceState);

        // Fallback channel read from the channelParams resource bundle. If the bundle or its key
        // is missing, a MissingResourceException ends onCreate before any request is made.
        String defaultChannel = ResourceBundle.getBundle("assets/channelParams").getString("channel");
        // A non-empty channel from the subclass wins over the bundle value. getChannel is called
        // up to twice and must not return null, because equals is called on its result.
        String channel = !getChannel().equals("") ? getChannel() : defaultChannel;
        Log.d("riskcontrolsystem", "================");
        Log.d("riskcontrolsystem", "风控SDK4.3.0-测试");
        Log.d("riskcontrolsystem", "================");
        // Nothing is shown until the request returns, because the layout is only set inside the
        // success handler.
        getPrivacyAgreement(channel);
    }


    /**
     * 查询风控隐私协议
     *
     * @param channel 渠道
     */
    private void getPrivacyAgreement(String channel) {
        // Sends the product id, channel and version. The helper calls onSuccess with the unwrapped
        // PrivacyAgreement, and calls onFailure both for replies marked unsuccessful and for
        // transport errors.
        ApiRequest.getPrivacyAgreement(getProductId(), channel, getVersionName(), new RequestCallbackHelper<StandardResponseModel<PrivacyAgreement>, PrivacyAgreement>() {
            @Override
            protected void onSuccess(PrivacyAgreement data) {
                // Dismisses any retry dialog left from an earlier failed attempt.
                NetworkErrorDialog.hide();
                privacy_agreement_status = data.getStatus();
                user_agreement_url = data.getUserAgreementUrl();
                privacy_policy_url = data.getPrivacyPolicyUrl();
                isPermissionPopup = data.getIsPermissionPopup();

                if (privacy_agreement_status == 2) {
                    //协议弹窗展示
                    if (readDatabase().equals("0")) {
                        // Records when the dialog appeared. readDatabase returns "0" when the
                        // table is empty or cannot be read, which means no consent.
                        notificationTime = System.currentTimeMillis();
                        // The layout id is looked up by resource name through MResource.
                        setContentView(MResource.getIdByName(activity, "layout", "notification_view"));
                        initView();
                    } else {
                        // Consent is already stored, so the dialog is skipped: the next activity
                        // starts and this one finishes, so back does not return here.
                        Intent intent = new Intent(activity, getNextAcitivity());
                        activity.startActivity(intent);
                        finish();
                    }
                } else if (privacy_agreement_status == 1) {
                    //无弹窗，直接去主游戏
                    Intent intent = new Intent(activity, getNextAcitivity());
                    activity.startActivity(intent);
                    finish();
                }
            }

            @Override
            protected void onFailure(String message) {
                // Every failure, including a reply marked unsuccessful, shows the error dialog
                // with a retry action that re-runs the request with the same channel.
                NetworkErrorDialog.show(NotificationView.this, () -> getPrivacyAgreement(channel));
            }
        });
    }


    /**
     * 初始化View监听器
     */
    public void initView() {
        // Must run after the notification_view layout is set, because each view is found by id
        // name inside it; a missing id gives null and the following setter call throws.
        notification_content = findViewById(MResource.getIdByName(NotificationView.this, "id", "notification_content"));
        // Lets the agreement text scroll inside its TextView.
        notification_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        notification_user_agreement = findViewById(MResource.getIdByName(NotificationView.this, "id", "notification_user_agreement"));
        notification_user_agreement.setOnClickListener(new View.OnClickListener() {
            /**
             * 用户协议
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                openBrowser(user_agreement_url);
            }
        });

        notification_privacy_policy = findViewById(MResource.getIdByName(NotificationView.this, "id", "notification_privacy_policy"));
        notification_privacy_policy.setOnClickListener(new View.OnClickListener() {
            /**
             * 隐私政策
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                openBrowser(privacy_policy_url);
            }
        });

        notification_chooes = findViewById(MResource.getIdByName(NotificationView.this, "id", "notification_chooes"));
        notification_chooes.setOnClickListener(new View.OnClickListener() {
            /**
             * 已阅读勾选
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                // Flips the checkbox state and swaps its background between the checked and
                // unchecked drawables.
                is_agree = !is_agree;
                if (is_agree) {
                    findViewById(MResource.getIdByName(activity, "id", "notification_chooes")).setBackground(MResource.getDrawableByName(activity, "drawable", "notification_chooes"));
                } else {
                    findViewById(MResource.getIdByName(activity, "id", "notification_chooes")).setBackground(MResource.getDrawableByName(activity, "drawable", "notification_unchooes"));
                }
            }
        });

        notification_refuse = findViewById(MResource.getIdByName(NotificationView.this, "id", "notification_refuse"));
        notification_refuse.setOnClickListener(new View.OnClickListener() {
            /**
             * 拒绝
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                // Refusing finishes the activity and then ends the whole process with
                // System.exit(0), so no later screen opens.
                finish();
                System.exit(0);
            }
        });

        notification_agree = findViewById(MResource.getIdByName(NotificationView.this, "id", "notification_agree"));
        notification_agree.setOnClickListener(new View.OnClickListener() {
            /**
             * 同意
             * @param view 视图
             */
            @Override
            public void onClick(View view) {
                // Agree only proceeds when the box is checked; otherwise a long toast asks the
                // user to read and accept both documents.
                if (is_agree) {
                    notificationClickTime = System.currentTimeMillis();
                    // Consent is saved before navigating, so later launches read "1" and skip the
                    // dialog.
                    saveDatabase();
                    Intent intent = new Intent(activity, getNextAcitivity());
                    activity.startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(activity, "请认真阅读用户协议及隐私政策并同意", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * 读取本地同意协议状态
     *
     * @return 读取状态
     */
    public String readDatabase() {
        // Starts at "0", meaning no consent. With an empty table, moveToLast fails and getString
        // throws on the cursor that is not on a row, and the catch keeps this default.
        String last = "0";
        try {
            DBHelper dbHelper = new DBHelper(activity);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(DBHelper.NOTIFICATION_TABLE_NAME, null, null, null, null, null, null);
            // Only the last row counts, since saveDatabase appends a new row on each call.
            cursor.moveToLast();
            last = cursor.getString(cursor.getColumnIndex(DBHelper.DATA));
            db.close();
        } catch (Exception e) {

        }
        return last;
    }

    /**
     * 将同意状态保存到本地
     */
    public void saveDatabase() {
        // Appends a row with DATA "1" on each call, so agreeing again adds duplicate rows;
        // readDatabase reads only the last one. Failures are printed and otherwise ignored.
        try {
            DBHelper dbHelper = new DBHelper(activity);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DBHelper.DATA, "1");
            db.insert(DBHelper.NOTIFICATION_TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开浏览器
     *
     * @param web 网址
     */
    public void openBrowser(String web) {
        // Opens the URL with an ACTION_VIEW intent. If no app can handle it, for example when the
        // URL is still empty, startActivity throws ActivityNotFoundException.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(web));
        activity.startActivity(i);
    }


    /**
     * 获取下一个要跳转到的界面
     *
     * @return 主游戏界面
     */
    public abstract Class getNextAcitivity();

    /**
     * 产品ID
     *
     * @return 产品ID
     */
    public abstract String getProductId();

    /**
     * 渠道
     *
     * @return 渠道
     */
    public abstract String getChannel();

    /**
     * 游戏版本号
     *
     * @return 版本号
     */
    public abstract String getVersionName();


}
