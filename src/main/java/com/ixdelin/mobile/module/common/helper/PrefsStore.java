/*
 * Thin static wrappers that open a private SharedPreferences file by name on each call and read or
 * write one typed key. Writes go through apply, so new values are visible in memory at once while
 * the disk write happens in the background.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以文件名分组的 SharedPreferences 读写
 */
public class PrefsStore {

    /**
     * Android caches the instance for each file name, so opening it on every call does not reload
     * the file.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void set(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static String get(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return prefs(context, file).getLong(key, defValue);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }
}
