/*
 * Turns image paths into absolute URLs and appends imageView2 resize parameters to them,
 * converting sizes given in dp to pixels with the display density. getThumbnailUrl chooses between
 * buildFixedSizeUrl, which uses the /1/ mode with a width and, unless height is 0, a height, and
 * buildScaledUrl, which uses the /0/ mode with one edge. Both read screen sizes from
 * displayMetrics, cached once by ensureDisplayMetrics.
 */
package com.ixdelin.mobile.module.common.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

public class ImageUrlUtil {

    /**
     * Screen metrics cached from the first context seen; later contexts don't replace them.
     */
    public static DisplayMetrics displayMetrics;

    public static String toAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return url;
        }
        return "http://" + url;
    }

    public static String toAbsoluteUrlWithCdn(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return url;
        }
        // A protocol-relative address beginning with //csqn gets only "http:" added, so the
        // slashes aren't doubled.
        if (url.startsWith("//csqn")) {
            return "http:" + url;
        }
        return "http://" + url;
    }

    /**
     * 圖片縮略圖
     */
    public static String getThumbnailUrl(Context context, String originUrl, int maxWidth, int maxHeight) {
        // maxWidth -1 stands for the full screen width and 0 for no width limit; anything below
        // -1, or a negative maxHeight, throws.
        if (maxWidth < -1 || maxHeight < 0) {
            throw new IllegalArgumentException("参数非法！");
        }
        String newUrl = "";
        // Example at density 2: maxWidth 100 with maxHeight 0 goes to buildScaledUrl and yields
        // "?imageView2/0/w/200", while 0 and 0 only make the URL absolute.
        if (maxWidth > 0) {
            if (maxHeight > 0) {
                newUrl = buildFixedSizeUrl(context, originUrl, maxWidth, maxHeight);
            } else {
                newUrl = buildScaledUrl(context, originUrl, maxWidth, 1);
            }
        } else if (maxWidth == 0) {
            if (maxHeight > 0) {
                newUrl = buildScaledUrl(context, originUrl, maxHeight, 2);
            } else {
                newUrl = ImageUrlUtil.toAbsoluteUrl(originUrl);
            }
        } else if (maxWidth == -1) {
            if (maxHeight > 0) {
                // buildFixedSizeUrl passes width -1 with a positive height straight to
                // buildScaledUrl with the screen width, so maxHeight has no effect here.
                newUrl = buildFixedSizeUrl(context, originUrl, -1, maxHeight);
            } else {
                newUrl = buildScaledUrl(context, originUrl, -1, 1);
            }
        }
        return newUrl;
    }

    private static void ensureDisplayMetrics(Context context) {
        // An Activity's default display supplies the metrics; any other context uses its
        // resources' metrics.
        if (null == displayMetrics && context instanceof Activity) {
            displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        } else if (null == displayMetrics) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
    }

    private static String buildScaledUrl(Context context, String url, int size, int mode) {
        ensureDisplayMetrics(context);

        // Density comes from this call's context each time, while screen pixel sizes come from the
        // cache.
        float density = context.getResources().getDisplayMetrics().density;

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        String dimension = "w";
        int value = 0;
        switch (mode) {
            case 1:
                dimension = "w";
                value = (int) (size * density + 0.5f);
                // A size of 0 or less means the whole screen width (mode 1) or height (mode 2) in
                // pixels; an unknown mode leaves "w" with value 0.
                if (size <= 0)
                    value = displayMetrics.widthPixels;
                break;
            case 2:
                dimension = "h";
                value = (int) (size * density + 0.5f);
                if (size <= 0)
                    value = displayMetrics.heightPixels;
                break;
        }
        return url.concat("?imageView2/0/" + dimension + "/").concat(String.valueOf(value));
    }

    public static String buildFixedSizeUrl(Context context, String url, int width, int height) {

        if (width == -1 && height > 0) {
            return buildScaledUrl(context, url, -1, 1);
        }

        ensureDisplayMetrics(context);

        float density = context.getResources().getDisplayMetrics().density;

        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
        } else {
            url = "http://" + url;
        }
        if(width == -1){
            width = displayMetrics.widthPixels;
        }else if (width < 0){
            // A negative width other than -1 is taken off the screen width: width -16 at density 2
            // gives (int)(-31.5) = -31, so 1049 on a 1080-pixel screen.
            width = (int) (width * density + 0.5f) + displayMetrics.widthPixels;
        } else {
            width = (int) (width * density + 0.5f);
        }
        int scaledHeight = (int) (height * density + 0.5f);
        url = url.concat("?imageView2/1/w/").concat(String.valueOf(width));
        // A height of 0 sends only the width.
        if (height == 0) {
            return url;
        }
        return url.concat("/h/").concat(String.valueOf(scaledHeight));
    }

    /**
     * Unlike buildFixedSizeUrl, width and height are used as pixel values without density scaling.
     */
    public static String buildWidthHeightUrl(String url, int width, int height){
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
        } else {
            url = "http://" + url;
        }
        url = url.concat("?imageView2/1/w/").concat(String.valueOf(width));
        if (height == 0) {
            return url;
        }
        return url.concat("/h/").concat(String.valueOf(height));
    }

    public static boolean isApkUrl(String url){
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Only http or https URLs count, and the check is case-sensitive, so ".APK" or a query
            // after ".apk" returns false.
            return url.endsWith(".apk");
        }
        return false;
    }

    /**
     * size is appended as given, with no density scaling; mode 2 selects height, any other mode
     * width.
     */
    public static String buildResizedUrl(String url, int size, int mode) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        String dimension = "w";
        switch (mode) {
            case 1:
                dimension = "w";
                break;
            case 2:
                dimension = "h";
                break;
        }
        return url.concat("?imageView2/0/" + dimension + "/").concat(String.valueOf(size));
    }
}
