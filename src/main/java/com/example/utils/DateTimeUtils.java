package com.example.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text.
 */
public class DateTimeUtils {

    /**
     * The device's current local time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getNowDateString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
