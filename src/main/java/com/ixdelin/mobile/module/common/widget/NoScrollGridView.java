/*
 * GridView that reports its full content height, so it can sit inside a scrolling parent.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：高度为全部行之和，用于嵌在可滚动的列表中
 */
public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height limit and measures with AT_MOST and a huge size.
        // Integer.MAX_VALUE >> 2 still fits the size bits of a MeasureSpec, so every row gets
        // measured.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
