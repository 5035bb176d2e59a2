/*
 * Adds and deletes events in the device calendar through the CalendarContract provider and reports
 * each outcome to a Callback. Adding picks the first calendar found, inserts the event, then
 * inserts a reminder row tied to the new event id. Missing permission comes back as FAILED rather
 * than as an exception.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历中的提醒事件：写入、删除（调用前已取得日历权限）
 */
public class NotificationHelper {

    public interface Callback {

        /**
         * NO_CALENDAR means no calendar row exists; FAILED covers insert, delete and permission
         * failures.
         */
        enum Error { NO_CALENDAR, FAILED }

        void onSuccess();

        void onFailure(Error error);
    }

    /**
     * 写入一个事件，开始前 remindMinutes 分钟提醒
     */
    public static void addCalendarEvent(Context context, String title, String description, long begin, long end, int remindMinutes, Callback callback) {
        try {
            ContentResolver resolver = context.getContentResolver();
            long calendarId = findCalendar(resolver);
            if (calendarId < 0) {
                callback.onFailure(Callback.Error.NO_CALENDAR);
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            // begin and end are epoch milliseconds, as DTSTART and DTEND expect, and the event is
            // tagged with the device's default time zone.
            event.put(CalendarContract.Events.DTSTART, begin);
            event.put(CalendarContract.Events.DTEND, end);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            // A null uri means the provider rejected the insert, so no reminder is added.
            if (eventUri == null) {
                callback.onFailure(Callback.Error.FAILED);
                return;
            }
            ContentValues reminder = new ContentValues();
            // The new event's id is the last segment of the returned uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            callback.onSuccess();
        } catch (SecurityException e) {
            callback.onFailure(Callback.Error.FAILED);
        }
    }

    /**
     * 删除标题、描述和开始时间都相同的事件
     */
    public static void deleteCalendarEvent(Context context, String title, String description, long begin, Callback callback) {
        try {
            // Deletes every matching event, so identical duplicates all go. begin is compared as
            // its decimal string.
            int rows = context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DESCRIPTION + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                    new String[]{title, description, String.valueOf(begin)});
            if (rows > 0) {
                callback.onSuccess();
            } else {
                // Zero rows, meaning nothing matched, is reported as FAILED.
                callback.onFailure(Callback.Error.FAILED);
            }
        } catch (SecurityException e) {
            callback.onFailure(Callback.Error.FAILED);
        }
    }

    /**
     * 第一个日历的 id；没有日历时为 -1
     */
    private static long findCalendar(ContentResolver resolver) {
        // With no selection or sort order, "first" is whichever row the provider returns first.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            // Closing in finally releases the cursor on both return paths.
            cursor.close();
        }
    }
}
