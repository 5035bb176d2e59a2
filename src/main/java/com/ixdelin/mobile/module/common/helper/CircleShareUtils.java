/*
 * Starts the post-composing screen through a custom action whose data uri scheme is the app_id
 * string, passing the share JSON as extra share_json.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixdelin.mobile.module.common.R;

/**
 * 分享到圈子：打开发帖页，带上分享内容（JSON：title、type、id、cover）
 */
public class CircleShareUtils {

    public static void shareToCircle(Activity activity, String shareJson) {
        Intent intent = new Intent("ixdelin.action.goto");
        intent.setData(Uri.parse(activity.getString(R.string.app_id) + "://module.feed.send"));
        intent.putExtra("share_json", shareJson);
        activity.startActivity(intent);
    }
}
