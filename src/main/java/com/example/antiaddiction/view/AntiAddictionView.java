/*
 * Shows a full-screen page with a date copied from AntiAddictionCenter's static next_holiday
 * values and a fixed time of 20:00, plus one confirm button. onCreate sets the window flags, calls
 * super, inflates a layout found by name through MResource, then runs initView. initView wires the
 * button to AntiAddictionCenter's static callback and fills the fields. That shared static state
 * must be set before this activity starts.
 */
package com.example.antiaddiction.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.antiaddiction.AntiAddictionCenter;
import com.example.antiaddiction.utils.MResource;

public class AntiAddictionView extends Activity {

    Button confirm;
    TextView year, month, day, hour, minute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏，隐藏状态栏
        // Keeps the soft keyboard hidden on entry, and pans the window rather than resizing it if
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);

        // One layout serves both orientations.
        setContentView(MResource.getIdByName(this, "layout", "antiaddiction_view"));

        initView();

    }

    public void initView() {
        // Ids are resolved by name at runtime, so the layout must hold views named confirm, year,
        // month, day, hour and minute. If one is missing, findViewById returns null and the next
        // call on it throws.
        confirm = findViewById(MResource.getIdByName(this, "id", "confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only invokes the static callback, which must already be assigned. The activity
                // does not finish itself here.
                AntiAddictionCenter.antiAddictionCompleteCallBack.AntiAddictionForcedOffline();
            }
        });


        year = findViewById(MResource.getIdByName(this, "id", "year"));
        year.setText(AntiAddictionCenter.next_holiday_year);

        month = findViewById(MResource.getIdByName(this, "id", "month"));
        month.setText(AntiAddictionCenter.next_holiday_month);

        day = findViewById(MResource.getIdByName(this, "id", "day"));
        day.setText(AntiAddictionCenter.next_holiday_day);

        hour = findViewById(MResource.getIdByName(this, "id", "hour"));
        // Hour and minute are fixed text, not read from AntiAddictionCenter.
        hour.setText("20");

        minute = findViewById(MResource.getIdByName(this, "id", "minute"));
        minute.setText("00");
    }


}
