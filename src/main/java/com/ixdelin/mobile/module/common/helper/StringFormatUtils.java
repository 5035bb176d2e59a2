/*
 * Two text helpers: one fills a string resource with format arguments, the other masks a user
 * name.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

/**
 * 按字符串资源格式化文字
 */
public class StringFormatUtils {

    public static String formatString(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

    /**
     * 隐去名字的中间部分：首尾各留一字，两个字的留首字
     */
    public static String maskUserName(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        // Example: "Zhang" becomes "Z***g" and "Li" becomes "L***"; null and one-character names
        // come back unchanged.
        return name.charAt(0) + "***" + (name.length() > 2 ? name.substring(name.length() - 1) : "");
    }
}
