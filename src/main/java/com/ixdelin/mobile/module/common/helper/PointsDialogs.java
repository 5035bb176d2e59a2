/*
 * Shows a dialog for when points fall short. When the integer resource integral_buy_available is
 * 1, the dialog offers to open the buy-points screen through an implicit intent with action
 * "ixdelin.action.goto" and a URI built from the app_id string.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.R;

public class PointsDialogs {

    public static void showBuyIntegralDialog(final Activity activity, int messageId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // When buying is available, confirm dismisses and navigates, and the caller's listener
        // handles cancel. Otherwise messageId is ignored, and a fixed message is shown with a
        // single confirm button.
        if (activity.getResources().getInteger(R.integer.integral_buy_available) == 1) {
            builder.setMessage(messageId);
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoBuyIntegral(activity);
                }
            }).setNegativeButton(R.string.dialog_cancel, listener);
        } else {
            builder.setMessage(R.string.point_not_enough_dialog_message);
            // A null listener is replaced here so that confirm still dismisses. In the buy branch
            // a null listener is passed straight to the cancel button.
            if (listener == null) {
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            builder.setPositiveButton(R.string.dialog_confirm, listener);
        }

        builder.create().show();
    }

    public static void gotoBuyIntegral(final Activity activity) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.setData(Uri.parse(activity.getString(R.string.app_id).concat("://module.account.buy.integral")));
        activity.startActivity(intent);
    }
}
