/*
 * Static helpers that format epoch-millisecond timestamps and durations as strings with
 * SimpleDateFormat or manual padding. They also convert date strings read as UTC into the device's
 * default time zone. Each call builds its own formatter, and nothing is shared between calls.
 */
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
        // The pattern is applied in the default locale and default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(date));
    }

    /**
     * 预计送达的时间，如 05-20 18:30
     */
    public static String formatDeliveryTime(long time) {
        return formatDate(time, "MM-dd HH:mm");
    }

    /**
     * Formats a millisecond duration as an optional days prefix followed by two-digit hours,
     * minutes and seconds, dropping any sub-second part. For example, 90061000 ms gives 90061 s,
     * which splits into seconds 1, minutes 1501 % 60 = 1 and hours 1501 / 60 = 25. The hours wrap
     * to 25 % 24 = 1, and the days count is 25 / 24 = 1. The result is the `time_days` text for 1
     * followed by "01:01:01".
     */
    public static String formatDuration(Context context, long duration) {
        long totalSeconds = duration / 1000;
        long totalMinutes = 0;
        long seconds;
        long minutes = 0;
        long totalHours = 0;
        long days = 0;

        seconds = totalSeconds % 60;
        totalMinutes = totalSeconds / 60;

        String secondsStr = "";
        if (seconds < 10) {
            secondsStr = 0 + "" + seconds;
        } else {
            secondsStr = seconds + "";
        }

        String minutesStr = null;
        // Under one minute, both minutes and hours stay unset and print as "00".
        if (totalMinutes > 0) {
            minutes = totalMinutes % 60;
            totalHours = totalMinutes / 60;
            if (minutes < 10) {
                minutesStr = 0 + "" + minutes;
            } else {
                minutesStr = minutes + "";
            }
        }

        String hoursStr = null;
        if (totalHours > 0) {
            // `days` briefly holds the hours within the current day here, before the next step
            // reuses it for the day count.
            days = totalHours % 24;
            if (days < 10) {
                hoursStr = "0" + days;
            } else {
                hoursStr = "" + days;
            }
        }

        String daysStr = null;
        days = totalHours / 24;
        if (days > 0) {
            daysStr = String.format(context.getString(R.string.time_days), days);
        }

        String temp = "";
        if (TextUtils.isEmpty(daysStr)) {
            temp += "";
        } else {
            temp += daysStr;
        }
        if (TextUtils.isEmpty(hoursStr)) {
            temp += "00";
        } else {
            temp += hoursStr;
        }
        temp += ":";
        if (TextUtils.isEmpty(minutesStr)) {
            temp += "00";
        } else {
            temp += minutesStr;
        }
        temp += ":";
        if (TextUtils.isEmpty(secondsStr)) {
            temp += "00";
        } else {
            temp += secondsStr;
        }

        return temp;
    }

    /**
     * Returns "" for null or empty input, and returns the input unchanged when it does not match
     * `currentFormat`. Parsed input is read as UTC and rendered in the device's default time zone,
     * so the shown time shifts by the local offset.
     */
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
