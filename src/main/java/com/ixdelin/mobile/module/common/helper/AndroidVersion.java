/*
 * Small static lookups against the running system: the SDK level, whether a package is installed,
 * and the channel string in the app's manifest meta-data.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 系统版本、已装应用和渠道
 */
public class AndroidVersion {

    /**
     * The context argument is ignored.
     */
    public static int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 清单 meta-data UMENG_CHANNEL 中的渠道
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when there is no meta-data bundle or the key is absent.
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
