/*
 * Wraps Umeng analytics so that every call does nothing when the app key resource is empty. init
 * configures the SDK, and onResume and onPause forward lifecycle events for session and page
 * tracking.
 */
package com.ixdelin.mobile.module.common.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.helper.AndroidVersion;

public class AnalyticsHelper {

    private static String appKey;

    /**
     * Reads the key from resources on the first call and caches it, even when it is empty, so
     * later calls skip the lookup.
     */
    private static boolean hasAppKey(Context context) {
        if (appKey == null) {
            appKey = context.getString(R.string.umeng_android_app_key);
        }
        return !TextUtils.isEmpty(appKey);
    }

    public static void init(Context context) {
        if (hasAppKey(context)) {
            String channel = context.getString(R.string.umeng_android_app_channel);
            if (TextUtils.isEmpty(channel)) {
                // An empty channel resource falls back to AndroidVersion.getChannel.
                channel = AndroidVersion.getChannel(context);
            }
            UMConfigure.init(context, appKey, channel, 1, null);
            MobclickAgent.setCatchUncaughtExceptions(false);
            // Passes 30000 ms as the session continuation time; manual page mode records pages
            // only through explicit calls.
            MobclickAgent.setSessionContinueMillis(30000L);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        }
    }

    public static void onResume(Context context) {
        if (hasAppKey(context)) {
            MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (hasAppKey(context)) {
            MobclickAgent.onPause(context);
        }
    }
}
