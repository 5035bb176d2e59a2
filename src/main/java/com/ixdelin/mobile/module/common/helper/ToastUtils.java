package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ixdelin.mobile.module.common.R;

public class ToastUtils {

    private static final String TAG = "ixdelin";

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showCartSuccessToast(Context context) {
        showToast(context, R.string.add_cart_success);
    }

    public static void showError(Context context, Throwable error) {
        logDebug("request failed: " + error);
        showToast(context, R.string.toast_request_failed);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logNet(String message) {
        Log.i(TAG, message);
    }

    public static void logNum(String message) {
        Log.v(TAG, message);
    }

    public static void logTrace(String message) {
        Log.v(TAG, message, new Throwable());
    }
}
