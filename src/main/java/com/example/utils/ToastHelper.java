package com.example.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.handler.Run;
import com.example.utils.res.SdkResUtil;

import java.util.IllegalFormatException;

public class ToastHelper
{
    private String text;
    private final Context context;
    private int duration;

    public static ToastHelper with(Context context)
    {
        return new ToastHelper(context);
    }
    public ToastHelper(Context context)
    {
        this.context = context;
        duration = Toast.LENGTH_SHORT;
    }
    //语言资源
    public ToastHelper text(@StringRes int resId, Object... formatArgs)
    {
        this.text = SdkResUtil.getString(context,resId,formatArgs);

        return this;
    }
    //语言提示string
    public ToastHelper text(String resStr, Object... formatArgs)
    {
        // A lookup that fails or finds nothing leaves text empty, so resStr itself is used as a
        // format string with the same arguments; a message that is no valid format string, such
        // as "50%", is shown as it is.
        try
        {
            this.text = SdkResUtil.getString(context,resStr,formatArgs);
        }catch (Exception ignore)
        {

        }
        if(TextUtils.isEmpty(text)&&!TextUtils.isEmpty(resStr))
        {
            try
            {
                this.text = String.format(resStr, formatArgs);
            }catch (IllegalFormatException e)
            {
                this.text = resStr;
            }
        }

        return this;
    }
    //显示时长
    public ToastHelper duration(int duration)
    {
        this.duration = duration;
        return this;
    }
    //在UI线程显示toast
    @SuppressLint("ShowToast")
    public void show()
    {
        // Built on the UI thread so show can be called from any thread; failures while showing are
        // ignored.
        Run.onUiAsync(()->{
            try
            {
                Toast.makeText(context, this.text, this.duration).show();
            }
            catch (Exception ignore)
            {

            }
        });
    }
}
