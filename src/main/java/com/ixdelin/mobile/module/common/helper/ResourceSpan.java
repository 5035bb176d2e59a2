/*
 * Background-color span that looks up its color from a color resource once, when it is
 * constructed.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.style.BackgroundColorSpan;

/**
 * 以颜色资源为背景色的 span
 */
public class ResourceSpan extends BackgroundColorSpan {

    public ResourceSpan(Context context, int colorResId) {
        super(context.getResources().getColor(colorResId));
    }
}
