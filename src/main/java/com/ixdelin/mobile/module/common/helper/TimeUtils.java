package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static String formatDate(long date, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(date));
    }

    /**
     * 预计送达的时间，如 05-20 18:30
     */
    public static String formatDeliveryTime(long time) {
        return formatDate(time, "MM-dd HH:mm");
    }

    public static String formatDuration(Context context, long duration) {
        long duration2 = duration / 1000;
        long second = 0;
        long millis;
        long minutes = 0;
        long hour = 0;
        long days = 0;

        millis = duration2 % 60;
        second = duration2 / 60;

        String millisStr = "";
        if (millis < 10) {
            millisStr = 0 + "" + millis;
        } else {
            millisStr = millis + "";
        }

        String secondStr = null;
        if (second > 0) {
            minutes = second % 60;
            hour = second / 60;
            if (minutes < 10) {
                secondStr = 0 + "" + minutes;
            } else {
                secondStr = minutes + "";
            }
        }

        String houtStr = null;
        if (hour > 0) {
            days = hour % 24;
            if (days < 10) {
                houtStr = "0" + days;
            } else {
                houtStr = "" + days;
            }
        }

        String daysStr = null;
        days = hour / 24;
        if (days > 0) {
            daysStr = String.format(context.getString(R.string.time_days), days);
        }

        String temp = "";
        if (TextUtils.isEmpty(daysStr)) {
            temp += "";
        } else {
            temp += daysStr;
        }
        if (TextUtils.isEmpty(houtStr)) {
            temp += "00";
        } else {
            temp += houtStr;
        }
        temp += ":";
        if (TextUtils.isEmpty(secondStr)) {
            temp += "00";
        } else {
            temp += secondStr;
        }
        temp += ":";
        if (TextUtils.isEmpty(millisStr)) {
            temp += "00";
        } else {
            temp += millisStr;
        }

        return temp;
    }

    public static String convertDateFormat(String dateStr, String currentFormat, String targetFormat) {
        if (TextUtils.isEmpty(dateStr)) return "";
        SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        sdf = new SimpleDateFormat(targetFormat);
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date.getTime());
    }

}
