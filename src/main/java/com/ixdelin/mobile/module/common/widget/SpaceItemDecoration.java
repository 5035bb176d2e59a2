/*
 * Gives every item the same fixed pixel margins on each side.
 */
package com.ixdelin.mobile.module.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表每一项四周的间距（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int bottom;
    private final int right;

    public SpaceItemDecoration(int left, int top, int bottom, int right) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The constructor takes left, top, bottom, right, but Rect.set takes left, top, right,
        // bottom, so the last two swap places here.
        outRect.set(left, top, right, bottom);
    }
}
