/*
 * Opens the reservation detail screen. openReserveItem and start put the item id, shop id and item
 * JSON into a goto intent, then openReserveDetail sets the detail URI on that intent and starts
 * it.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

public class ReserveActions {

    /**
     * 打开预约详情，intent 中已带 id、title
     */
    public static void openReserveDetail(Context context, Intent intent) {
        // Setting the data replaces any URI the caller already put on the intent, and the scheme
        // always comes from the app_id string.
        intent.setData(Uri.parse(context.getString(R.string.app_id).concat("://module.reserve.detail")));
        context.startActivity(intent);
    }

    /**
     * 打开预约项目详情：项目 id、所属店铺 id 与项目的 JSON
     */
    public static void openReserveItem(Context context, String id, String mallId, String json) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.putExtra("id", id);
        intent.putExtra("mallId", mallId);
        intent.putExtra("data", json);
        openReserveDetail(context, intent);
    }

    /**
     * Takes an Activity but passes it on to openReserveItem as a plain Context.
     */
    public static void start(Activity activity, String id, String mallId, String json) {
        openReserveItem(activity, id, mallId, json);
    }
}
