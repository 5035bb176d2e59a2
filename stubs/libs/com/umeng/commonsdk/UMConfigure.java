// Stand-in for Umeng's UMConfigure (not served; an analytics service is not rebuilt): lets the app
// start its analytics and sends nothing anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init " + appKey + " / " + channel);
    }
}
