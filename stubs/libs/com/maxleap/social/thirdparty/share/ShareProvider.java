// Stand-in for MaxLeap's social SDK "Hermes" (not served; a social-share service is not rebuilt):
// a share target. Without the platform's SDK it shares nothing and reports the target as not installed;
// WechatShareProvider hands WeChat shares to the served WeChat SDK.
package com.maxleap.social.thirdparty.share;

import android.app.Activity;
import android.content.Intent;

import com.maxleap.social.EventListener;
import com.maxleap.social.HermsException;
import com.maxleap.social.thirdparty.param.ShareItem;
import com.maxleap.social.thirdparty.platform.Platform;

public class ShareProvider {

    protected final Activity activity;
    protected final Platform platform;

    public ShareProvider(Activity activity, Platform platform) {
        this.activity = activity;
        this.platform = platform;
    }

    public void shareItem(ShareItem item, EventListener listener) {
        listener.onError(new HermsException(platform.type + " is not installed"));
    }

    public void shareImage(String imagePath, EventListener listener) {
        listener.onError(new HermsException(platform.type + " is not installed"));
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void dispose() {
    }
}
