/*
 * Builds SpannableStrings that style the range from `start` up to `end` of a text with a color
 * resource, and optionally a relative size. Each method first checks the range against the text.
 * Colors are resolved through the Context's resources.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

public class SpanUtils {

    /**
     * For example, text "Total 42" with start 6 and end 8 colors only "42".
     */
    public static SpannableString colorSpannable(Context context, String text, int colorResId, int start, int end) {
        // Only a negative start and an end past the text length are rejected here, with
        // IllegalArgumentException, before any span is created.
        if (start < 0 || end > text.length()) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }
        SpannableString spannableString = new SpannableString(text);
        int color = context.getResources().getColor(colorResId);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString colorAndScaleSpannable(Context context, String text, int colorResId, float size, int start, int end) {
        if (start < 0 || end > text.length()) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }
        SpannableString spannableString = new SpannableString(text);
        int color = context.getResources().getColor(colorResId);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // `size` multiplies the surrounding text size, so 1.5f renders the range at 150%.
        spannableString.setSpan(new RelativeSizeSpan(size), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Applies three spans to the same range. The first is a ResourceSpan built from
     * `clickColorResId`, the second is the foreground color from `colorResId`, and the third is a
     * fixed 0.8 size that shrinks the range to 80%.
     */
    public static SpannableString clickableColorSpannable(Context context, String text, int colorResId, int clickColorResId, int start, int end) {
        if (start < 0 || end > text.length()) {
            throw new IllegalArgumentException("start < 0 or end > text.length()");
        }
        SpannableString spannableString = new SpannableString(text);
        int color = context.getResources().getColor(colorResId);
        spannableString.setSpan(new ResourceSpan(context, clickColorResId), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.8F), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
