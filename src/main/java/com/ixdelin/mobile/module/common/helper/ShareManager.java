/*
 * Builds share and H5 page URLs and runs the share flow. Share links are made against a default
 * URL built from the app id; shareWithDomain fetches the server's domain, caches it in preferences
 * under url_file/share_url, swaps the default URL inside the content's link for the domain, then
 * opens ShareDialog or the system chooser. refreshDomain updates the same cache without sharing.
 * The static sharing flag blocks new shares from the call until one second after the share UI is
 * launched.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiCallbacks;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.models.Domain;
import com.ixdelin.mobile.module.common.models.ShareContent;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 分享管理
 */
public class ShareManager {


    /**
     * Set at the start of shareWithDomain and cleared by a delayed runnable, so taps within that
     * window are ignored.
     */
    private static boolean sharing;

    public static void refreshDomain(final Context context) {
        ApiClient.getInstance().fetchDomain(new ApiCallbacks.ApiCallback<Domain>() {
            @Override
            public void onSuccess(Domain result) {

                final Domain domain = result;

                // A missing domain removes the cached value, so getShareUrl goes back to the
                // default URL.
                if (domain == null || TextUtils.isEmpty(domain.getcName())) {
                    clearShareUrl(context);
                } else {
                    saveShareUrl(context, domain.getcName());
                }
            }

            @Override
            public void onFail(Throwable error) {

            }
        });
    }

    /**
     * 生成提供给H5使用的url
     */
    public static String buildPageUrl(Context context, String url, String pageName) {
        // The path is URL-encoded, so pageName "cart" gives url + "?src=%2Fmaxh5%2Fcart"; "?" is
        // always appended.
        return url + "?src=" + (URLEncoder.encode(String.format("/maxh5/%s", pageName)));
    }

    public static String buildJumpUrl(Context context, String pageName, HashMap<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        if (params != null) {
            // Each entry begins with a comma so it follows pageName inside one object: pageName
            // "detail" with id=7 gives {"pageName":"detail","id":"7"}, in HashMap iteration order.
            for (String k : params.keySet()) {
                buffer.append(",\"");
                buffer.append(k);
                buffer.append("\":");
                buffer.append("\"");
                buffer.append(params.get(k));
                buffer.append("\"");
            }
        }

        return String.format("/sub/p3/commonpage/jump/page?mapp_params={\"pageName\":\"%s\"%s}", pageName, buffer.toString());
    }

    /**
     * 生成默认分享url
     */
    public static String getDefaultShareUrl(Context context) {

        // Fills shareUrlFormat with the app_id string; this is the text other methods look for and
        // replace in share links.
        return String.format(ApiUrls.shareUrlFormat, context.getString(R.string.app_id));
    }

    public static void share(Context context, ShareContent shareContent) {

        // Always takes the in-app dialog path.
        shareWithDomain(context, shareContent, true);
    }

    public static void shareWithDomain(final Context context, final ShareContent shareContent, final boolean useActivity) {
        if (sharing) {
            return;
        }

        sharing = true;

        ApiClient.getInstance().fetchDomain(new ApiCallbacks.ApiCallback<Domain>() {
            @Override
            public void onSuccess(Domain result) {

                final Domain domain = result;

                if (domain == null || TextUtils.isEmpty(domain.getcName())) {
                    // The cached value was just removed, so the replacement uses what getShareUrl
                    // now returns, its default when nothing is stored.
                    clearShareUrl(context);
                    shareContent.setShareUrl(shareContent.getShareUrl().replace(getDefaultShareUrl(context), getShareUrl(context)));
                } else {
                    saveShareUrl(context, domain.getcName());
                    // String.replace swaps every literal occurrence of the default URL for the
                    // fetched domain.
                    shareContent.setShareUrl(shareContent.getShareUrl().replace(getDefaultShareUrl(context), domain.getcName()));
                }

                shareContent(context, shareContent, useActivity);

                ToastUtils.logDebug(shareContent.getShareUrl());

                // Handler() binds to the looper of the thread running this callback; the flag is
                // cleared 1000 ms after the share UI starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sharing = false;
                    }
                }, 1000);
            }

            @Override
            public void onFail(Throwable error) {

                // On failure the last cached domain from refreshDomain or an earlier share is
                // used, or the default URL if none is stored.
                shareContent.setShareUrl(shareContent.getShareUrl().replace(getDefaultShareUrl(context), getShareUrl(context)));

                shareContent(context, shareContent, useActivity);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sharing = false;
                    }
                }, 1000);
            }
        });
    }

    public static void saveShareUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty url stores the default URL instead of an empty value.
            PrefsStore.set(context, "url_file", "share_url", getDefaultShareUrl(context));
        } else {
            PrefsStore.set(context, "url_file", "share_url", url);
        }
    }

    public static void clearShareUrl(Context context) {
        PrefsStore.remove(context, "url_file", "share_url");
    }

    public static String getShareUrl(Context context) {
        final String url = PrefsStore.get(context, "url_file", "share_url", getDefaultShareUrl(context));
        // The default covers both a missing key and an empty stored string.
        return TextUtils.isEmpty(url) ? getDefaultShareUrl(context) : url;
    }

    public static void shareContent(Context context, ShareContent content, boolean useActivity) {
        if (useActivity) {
            openShareActivity(context, content);
        } else {
            showChooser(context, content.getTitle(), content.getShareUrl());
        }
    }

    /**
     * Sends the url alone, or the title, a newline and the url, as plain text.
     */
    private static void showChooser(Context context, String title, String url) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        if (TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TEXT, url);
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + url);
        }
        intent.setType("text/plain");
        // NEW_TASK lets the chooser start from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.mcommon_share)));
    }

    private static void openShareActivity(Context context, ShareContent content) {
        // ShareDialog needs a BaseActivity; any other context only logs, and the sharing flag is
        // still cleared by the delayed runnable.
        if (context instanceof BaseActivity) {
            new ShareDialog((BaseActivity) context, content).share();
        } else {
            ToastUtils.logDebug("=====share error,current activity should be extends common module BaseActivity !");
        }
    }
}
