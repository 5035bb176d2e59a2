/*
 * Formats a count for display by passing it straight to PriceText.formatCountW.
 */
package com.ixdelin.mobile.module.feed.utils;

import com.ixdelin.mobile.module.common.helper.PriceText;

/**
 * 点赞、收藏、评论数的显示：一万起以"W"计
 */
public class CountFormatter {

    public static String format(int count) {
        return PriceText.formatCountW(count);
    }
}
