/*
 * Builds a short-duration toast that shows the inflated layout centred on screen; the caller still
 * has to call show() on it.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class ToastUtil {

    public static Toast makeCenteredToast(Context context, int layoutId) {
        Toast toast = new Toast(context);
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        toast.setView(v);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
