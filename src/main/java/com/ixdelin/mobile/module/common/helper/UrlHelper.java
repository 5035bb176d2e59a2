/*
 * Looks up the host_url string resource on each call; no value is cached.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.R;

public class UrlHelper {

    /**
     * 应用内链接的地址前缀（设置 host_url）
     */
    public static String getHostUrl(Context context) {
        return context.getString(R.string.host_url);
    }
}
