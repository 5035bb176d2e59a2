/*
 * Turns timestamps into short localized relative-time strings. timeAgo buckets the absolute gap
 * between two epoch-millisecond values into seconds, minutes, hours, yesterday, days, months or
 * years using string resources. formatRelativeTime parses a timestamp string and labels it as just
 * now, today, yesterday or a full date-time. The static SimpleDateFormat instances hold mutable
 * parsing state and are shared by every call.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.res.Resources;

import com.ixdelin.mobile.module.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgoUtil {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String timeAgo(Context context, long old, long now) {
        Resources r = context.getResources();
        // The sign is dropped, so a future time reads like a past one, and the gap is cut to whole
        // seconds.
        long diff = Math.abs(old - now) / 1000;
        double second = diff;
        double minute = diff / 60.0;
        double hour = minute / 60.0;
        double day = hour / 24.0;
        double month = day / 30.0;
        // Buckets are checked from smallest up, with a month taken as 30 days and a year as 365.
        // For example, 90,000 s is 25 hours, which is past 24 but under 48, so it reads as
        // yesterday. A 40-day gap gives 1.33 months, shown as 1. A 400-day gap fails the month
        // test at 13.3 and shows floor(400/365) = 1 year.
        return second < 60 ?
                r.getString(R.string.time_ago_seconds) :
                minute < 60 ?
                        r.getString(R.string.time_ago_minutes, (int) Math.floor(minute))
                        :
                        hour < 24 ?
                                r.getString(R.string.time_ago_hours, (int) Math.floor(hour))
                                :
                                hour < 48 ?
                                        r.getString(R.string.time_ago_yesterday)
                                        :
                                        day < 30 ?
                                                r.getString(R.string.time_ago_days, (int) Math.floor(day))
                                                :
                                                month < 12 ?
                                                        r.getString(R.string.time_ago_months, (int) Math.floor(month))
                                                        :
                                                        r.getString(R.string.time_ago_years, (int) Math.floor(day / 365.0));
    }

    public static String formatRelativeTime(Context context, String time) {
        // The input is expected with a T separator and milliseconds; TimeUtils rewrites it into
        // the plain pattern that the parser below uses.
        String tempTime = TimeUtils.convertDateFormat(time, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatter = new SimpleDateFormat();
        Date date;
        long dateMillis;
        Date today;
        try {
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
            date = formatter.parse(tempTime);
            dateMillis = date.getTime();
            long currentTime = System.currentTimeMillis();
            today = new Date(currentTime);
            // A gap of at most 60 s counts as just now; a future time gives a negative gap and
            // lands here too.
            if (currentTime - dateMillis <= 60 * 1000) {
                tempTime = context.getString(R.string.timago_just_now);
            } else if (dayFormat.format(date).equals(dayFormat.format(today))) {
                tempTime = context.getString(R.string.timago_just_today) + timeFormat.format(date);
            } else if (dayFormat.format(date).equals(dayFormat.format(new Date(currentTime - 24 * 3600 * 1000L)))) {
                tempTime = context.getString(R.string.timago_just_yesterday) + timeFormat.format(date);
            } else {
                tempTime = dateTimeFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempTime;
    }
}
