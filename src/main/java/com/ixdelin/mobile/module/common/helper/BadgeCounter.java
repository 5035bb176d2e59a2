/*
 * Decides synchronously whether an unread marker should show, and reports the answer through
 * exactly one of the two callback methods.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

import com.ixdelin.mobile.module.common.CommonLibApp;

/**
 * 未读状态：IM 未读数，IM、客服、优惠券的新消息标记
 */
public class BadgeCounter {

    public interface BadgeCallback {
        void onUnread();

        void onNoUnread();
    }

    public static void fetchUnreadCount(BadgeCallback callback) {
        Context context = CommonLibApp.getAppContext();
        // Counts as unread if the IM count is positive or any of the three recent-timestamp checks
        // holds. The checks short-circuit in this order.
        if (CommonLibApp.getInstance().imUnreadCount > 0
                || ImMessageTimestamps.isRecentTimestamp(context)
                || ImMessageTimestamps.isSupportRecentTimestamp(context)
                || ImMessageTimestamps.isVoucherRecentTimestamp(context)) {
            callback.onUnread();
        } else {
            callback.onNoUnread();
        }
    }
}
