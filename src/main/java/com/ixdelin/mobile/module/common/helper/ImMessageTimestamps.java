/*
 * Stores per-message timestamps and three boolean flags through PrefsStore, all under the one file
 * name "im_message_ts_file", so message ids and the flag keys "im_recent_ts", "support_recent_ts"
 * and "voucher_recent_ts" share one set of keys.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;

public class ImMessageTimestamps {

    public static void setMessageTimestamp(Context c, String id, long time) {
        PrefsStore.putLong(c, "im_message_ts_file", id, time);
    }

    /**
     * An id that was never stored reads back as 0, and so does a stored 0. Either way this returns
     * false, so an unknown id is never reported as newer. Otherwise time must be strictly greater
     * than the stored value.
     */
    public static boolean isMessageNewer(Context c, String id, long time) {
        long ts = PrefsStore.getLong(c, "im_message_ts_file", id, 0L);
        return ts != 0L && time > ts;
    }

    public static void setRecentTimestamp(Context c, boolean enable) {
        PrefsStore.putBoolean(c, "im_message_ts_file", "im_recent_ts", enable);
    }

    public static boolean isRecentTimestamp(Context c) {
        return PrefsStore.getBoolean(c, "im_message_ts_file", "im_recent_ts", false);
    }

    public static void setSupportRecentTimestamp(Context c, boolean enable) {
        PrefsStore.putBoolean(c, "im_message_ts_file", "support_recent_ts", enable);
    }

    public static boolean isSupportRecentTimestamp(Context c) {
        return PrefsStore.getBoolean(c, "im_message_ts_file", "support_recent_ts", false);
    }

    public static void setVoucherRecentTimestamp(Context c, boolean enable) {
        PrefsStore.putBoolean(c, "im_message_ts_file", "voucher_recent_ts", enable);
    }

    public static boolean isVoucherRecentTimestamp(Context c) {
        return PrefsStore.getBoolean(c, "im_message_ts_file", "voucher_recent_ts", false);
    }
}
