/*
 * Lazily created singleton that drives the anti-addiction check. initAntiAddiction stores the
 * activity and settings, then requests holiday data. It reports success or failure through a
 * static callback and saves the next holiday's date parts in static fields. On a holiday at server
 * hour 20, it waits until 21:00 with a Timer before opening AntiAddictionView. In every other
 * successful case it opens the view at once. showView needs the activity stored by
 * initAntiAddiction, so initialisation must come first.
 */
package com.example.antiaddiction;

import android.app.Activity;
import android.content.Intent;

import com.example.HGRiskControlSystemCenter;
import com.example.antiaddiction.bean.AntiAddictionSetting;
import com.example.antiaddiction.callback.AntiAddictionCompleteCallBack;
import com.example.antiaddiction.view.AntiAddictionView;
import com.example.bean.StandardResponseModel;
import com.example.bean.StatutoryHolidays;
import com.example.log.Logger;
import com.example.net.ApiRequest;
import com.example.net.callback.RequestCallbackHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 防沉迷系统
 */
public class AntiAddictionCenter {

    private static AntiAddictionCenter instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static AntiAddictionCenter getInstance() {
        if (instance == null) {
            instance = new AntiAddictionCenter();
        }
        return instance;
    }

    /**
     * These fields are static, so each initAntiAddiction call replaces the callback and date parts
     * for every caller.
     */
    public static AntiAddictionCompleteCallBack antiAddictionCompleteCallBack;
    /**
     * Stay null until a nextTime value parses, and keep earlier values if a later parse fails.
     */
    public static String next_holiday_year; //下一个节假日（年）
    public static String next_holiday_month; //下一个节假日（月）
    public static String next_holiday_day; //下一个节假日（日）
    Activity activity;

    /**
     * 初始化防沉迷系统
     *
     * @param activity
     * @param is_log                     是否在控制台显示日志
     * @param orientation                资源布局方向
     * @param antiAddictionCompleteCallBack
     */

    public void initAntiAddiction(Activity activity, boolean is_log, boolean orientation, AntiAddictionCompleteCallBack antiAddictionCompleteCallBack) {
        // The settings and callback are stored before the request, so the response handlers below
        // can read them.
        this.activity = activity;
        AntiAddictionSetting.is_log = is_log;
        AntiAddictionSetting.orientation = orientation;
        AntiAddictionCenter.antiAddictionCompleteCallBack = antiAddictionCompleteCallBack;

        //获取节假日数据
        ApiRequest.getStatutoryHolidays(new RequestCallbackHelper<StandardResponseModel<StatutoryHolidays>, StatutoryHolidays>() {
            @Override
            protected void onSuccess(StatutoryHolidays data) {
                //获取节假日数据成功
                antiAddictionCompleteCallBack.AntiAddictionInitSuccess();

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    String nextTime = data.getNextTime();
                    Date nextHoliday = format.parse(nextTime);
                    //Date转Calendar
                    if (nextHoliday != null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(nextHoliday);
                        next_holiday_year = String.valueOf(calendar.get(Calendar.YEAR));
                        // Calendar.MONTH is zero-based, so October reads as 9 and is stored as
                        // "10". Day and month have no leading zero, so "05" becomes "5".
                        next_holiday_month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                        next_holiday_day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                    }

                } catch (ParseException e) {
                    Logger.e(e);
                }

                boolean isHoliday = data.isHoliday(); //当前是否是节假日
                if (isHoliday) { //如果是节假日
                    long currentTime = data.getCurrentTime(); //当前时间（秒）
                    // The server time is in seconds and is converted to milliseconds. The hour
                    // below comes from the device's default time zone.
                    Date date = new Date(TimeUnit.SECONDS.toMillis(currentTime));
                    Calendar currentCalendar = Calendar.getInstance();
                    currentCalendar.setTime(date);
                    int hours = currentCalendar.get(Calendar.HOUR_OF_DAY);

                    // Only hour 20 is delayed. For example, 20:45:30 targets 21:00:00, and 14 min
                    // 30 s gives 870000 ms. Any other hour on a holiday, like any hour on a normal
                    // day, shows the page at once.
                    if (hours == 20) { //当前时间是否是晚8点

                        Date now = currentCalendar.getTime();
                        //设置成21:00(当前下线时间)
                        currentCalendar.set(Calendar.HOUR_OF_DAY, 21);
                        // Cleared fields compute as zero, so the target is exactly 21:00:00.000 on
                        // the same day.
                        currentCalendar.clear(Calendar.MINUTE);
                        currentCalendar.clear(Calendar.SECOND);
                        currentCalendar.clear(Calendar.MILLISECOND);
                        // With the hour fixed at 20, the delay falls between 1 and 3600000 ms, so
                        // Timer.schedule never gets a negative value.
                        long mills = currentCalendar.getTime().getTime() - now.getTime();// 毫秒
                        forcedOfflineCountdown(mills);
                    } else {
                        showView(); //不是晚8点，显示防沉迷页
                    }
                } else { //不是节假日，显示防沉迷页
                    showView();
                }
            }

            @Override
            protected void onFailure(String error) {
                //onFailure 获取节假日数据失败
                antiAddictionCompleteCallBack.AntiAddictionInitFail();
            }
        });
    }

    //节假日20点开启倒计时，到期后显示防沉迷页
    public void forcedOfflineCountdown(long mills){
        // Each call starts a new Timer thread. showView then runs on that thread, not on the main
        // thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask () {
            @Override
            public void run () {
                showView();
            }
        };
        timer.schedule(task, mills); //延时
    }

    //显示防沉迷页
    public void showView(){
        //上报数据
        JSONObject sdkEvent = new JSONObject();
        try {
            //当前时间
            long current = System.currentTimeMillis();
            sdkEvent.put("anti_addiction_time", current);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HGRiskControlSystemCenter.getInstance().SSTrack("anti_addiction", sdkEvent);
        // Throws NullPointerException if initAntiAddiction has not stored an activity yet.
        Intent intent = new Intent(activity, AntiAddictionView.class);
        activity.startActivity(intent);
    }

}
