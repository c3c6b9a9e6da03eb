package com.example.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.example.utils.AppUtils;
import com.example.utils.DisplayUtils;
import com.example.utils.res.ResIdUtil;
import com.example.utils.res.SdkResUtil;

public class NetworkErrorDialog {

    private static Dialog dialog;
    private static Context dialogContext;

    /**
     * 显示网络错误提示对话框
     *
     * @param context
     * @param callback 重试回调
     */
    public static void show(final Context context, final RetryCallback callback) {
        if (dialog == null || dialogContext != context) {
            // The dialog is kept in a static field and rebuilt when show is called from another
            // screen, so it never shows on the window of a screen that is gone.
            dialogContext = context;
            dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, ResIdUtil.getStyleId(context, "Theme.AppCompat.Dialog")))
                    .setView(ResIdUtil.getLayoutId(context, "network_error_view"))
                    .setCancelable(false)
                    .create();
        }

        // show() must run before the window changes, so the window exists and the new width
        // applies to the laid-out dialog.
        dialog.show();
        Window window = dialog.getWindow();
        // Clears the theme's window background so that only the layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        //配置尺寸
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Sets the width to 90% of the display, for example 1080 px becomes 972 px.
        layoutParams.width = (int) (DisplayUtils.getDisplayWidth(context) * 0.9);
        window.setAttributes(layoutParams);

        //关闭
        SdkResUtil.getView(dialog, "iv_close").setOnClickListener(v -> AppUtils.exit());
        //重试
        SdkResUtil.getView(dialog, "btn_refresh").setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, so onRetry may call show() again.
            dialog.dismiss();
            if (callback != null)
                callback.onRetry();
        });
    }

    /**
     * 隐藏网络错误提示对话框
     */
    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 重试回调
     */
    public interface RetryCallback {
        void onRetry();
    }
}
