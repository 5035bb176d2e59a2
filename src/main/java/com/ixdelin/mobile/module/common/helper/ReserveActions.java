package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

public class ReserveActions {

    /**
     * 打开预约详情，intent 中已带 id、title
     */
    public static void openReserveDetail(Context context, Intent intent) {
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.detail")));
        context.startActivity(intent);
    }
}
