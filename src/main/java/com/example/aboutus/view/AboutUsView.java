/*
 * Shows an about screen for the host app. It reads the app's label, icon and version from
 * PackageManager, fills the matching views and wires up three click targets. Back finishes the
 * activity. The user-agreement and privacy-policy rows hand URLs from AboutUsSetting to an
 * external viewer through openBrowser. Window flags are set in onCreate before super.onCreate and
 * setContentView, and initView runs only after the layout exists.
 */
package com.example.aboutus.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.aboutus.bean.AboutUsSetting;
import com.example.aboutus.utils.MResource;

public class AboutUsView extends Activity {
    /**
     * 关于我们页面
     *
     */

    Activity activity = this;
    private ImageView about_us_back,about_us_icon;
    private TextView about_us_title,about_us_name,about_us_version;
    private RelativeLayout about_us_user_agreement,about_us_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pans the window instead of resizing it, and keeps the soft keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        // One layout serves both orientations.
        setContentView(MResource.getIdByName(this, "layout", "about_us_view"));

        initView();
    }

    public void initView(){

        // These defaults survive a failed lookup: the title then reads just "关于", the version line
        // "Version ", and a null icon leaves the image view empty.
        String appName = "";
        String versionName = "";
        Drawable icon = null;
        // All three lookups share one try block, so if the first one throws, the label, icon and
        // version all keep their defaults.
        try {
            appName = getPackageManager().getApplicationInfo(this.getPackageName(), 0).loadLabel(getPackageManager()).toString();
            icon = getPackageManager().getApplicationInfo(this.getPackageName(), 0).loadIcon(getPackageManager());
            // versionName can be null when the manifest sets none; string concatenation then shows
            // "Version null".
            versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //返回
        about_us_back = findViewById(MResource.getIdByName(this, "id", "about_us_back"));
        about_us_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //图标
        about_us_icon = findViewById(MResource.getIdByName(this, "id", "about_us_icon"));
        about_us_icon.setImageDrawable(icon);

        //标题
        about_us_title = findViewById(MResource.getIdByName(this, "id", "about_us_title"));
        // For example, a label of "Demo" gives the title "关于Demo".
        about_us_title.setText("关于"+appName);

        //app名称
        about_us_name = findViewById(MResource.getIdByName(this, "id", "about_us_name"));
        about_us_name.setText(appName);

        //版本号
        about_us_version = findViewById(MResource.getIdByName(this, "id", "about_us_version"));
        about_us_version.setText("Version " + versionName);

        //用户协议
        about_us_user_agreement = findViewById(MResource.getIdByName(this, "id", "about_us_user_agreement"));
        about_us_user_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time, so a value assigned to AboutUsSetting after the
                // screen opens is still used.
                String url = AboutUsSetting.user_agreement_url;
                openBrowser(url);
            }
        });

        //隐私政策
        about_us_privacy_policy = findViewById(MResource.getIdByName(this, "id", "about_us_privacy_policy"));
        about_us_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AboutUsSetting.privacy_policy_url;
                openBrowser(url);
            }
        });
    }

    //打开浏览器
    public void openBrowser(String url){
        // Builds an implicit ACTION_VIEW intent, so the system picks the handler by URI scheme;
        // startActivity throws ActivityNotFoundException when no installed app handles it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        activity.startActivity(intent);
    }
}
