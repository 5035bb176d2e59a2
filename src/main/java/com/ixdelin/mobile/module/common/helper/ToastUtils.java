package com.ixdelin.mobile.module.common.helper;

import android.util.Log;

public class ToastUtils {

    private static final String TAG = "ixdelin";

    public static void logTrace(String message) {
        Log.v(TAG, message, new Throwable());
    }
}
