package com.ixdelin.mobile.module.common.helper;

import android.util.Log;

public class DebugLog {

    /**
     * Logged at debug level under the tag DebugLog.
     */
    public static void log(String message) {
        Log.d("DebugLog", message);
    }
}
