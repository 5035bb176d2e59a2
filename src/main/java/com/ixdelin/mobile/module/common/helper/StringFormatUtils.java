package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

/**
 * 按字符串资源格式化文字
 */
public class StringFormatUtils {

    public static String formatString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }
}
