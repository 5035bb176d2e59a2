package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixdelin.mobile.module.common.CommonResources;

public class PointsDialogs {

    public static void showBuyIntegralDialog(final Activity activity, int messageId, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (activity.getResources().getInteger(CommonResources.integer.integral_buy_available) == 1) {
            builder.setMessage(messageId);
            builder.setPositiveButton(CommonResources.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gotoBuyIntegral(activity);
                }
            }).setNegativeButton(CommonResources.string.dialog_cancel, listener);
        } else {
            builder.setMessage(CommonResources.string.point_not_enough_dialog_message);
            if (listener == null) {
                listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            builder.setPositiveButton(CommonResources.string.dialog_confirm, listener);
        }

        builder.create().show();
    }

    public static void gotoBuyIntegral(final Activity activity) {
        Intent intent = new Intent();
        intent.setAction("ixdelin.action.goto");
        intent.setData(Uri.parse(activity.getString(CommonResources.string.app_id).concat("://module.account.buy.integral")));
        activity.startActivity(intent);
    }
}
