/*
 * Item decoration that asks its subclass for each item's divider by adapter position. It reserves
 * room for the right and bottom lines in the item offsets, then paints them into that room before
 * the items draw.
 */
package com.ixdelin.mobile.module.common.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.common.helper.PriceText;

/**
 * 按项的位置给出分割线的 ItemDecoration：getDivider 说明第几项的右侧、底部各画怎样的线
 */
public abstract class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private final Paint paint = new Paint();

    public ItemDividerDecoration(Context context) {
        this.context = context;
    }

    /**
     * May be called with RecyclerView.NO_POSITION (-1) for a child that is no longer bound to the
     * adapter.
     */
    public abstract ItemDivider getDivider(int itemPosition);

    /**
     * Hidden lines yield 0, so their width and paddings never count.
     */
    private int px(ItemDivider.Line line, int dp) {
        return line.show ? PriceText.dpToPx(context, dp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ItemDivider divider = getDivider(parent.getChildAdapterPosition(view));
        // Only the right and bottom sides get space; left and top stay 0.
        outRect.set(0, 0, px(divider.right, divider.right.width), px(divider.bottom, divider.bottom.width));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            ItemDivider divider = getDivider(parent.getChildAdapterPosition(child));
            ItemDivider.Line right = divider.right;
            ItemDivider.Line bottom = divider.bottom;
            if (right.show) {
                paint.setColor(right.color);
                // The right line fills the reserved strip beside the item, inset from the top and
                // bottom by its paddings.
                c.drawRect(child.getRight(), child.getTop() + px(right, right.startPadding), child.getRight() + px(right, right.width),
                        child.getBottom() - px(right, right.endPadding), paint);
            }
            if (bottom.show) {
                paint.setColor(bottom.color);
                // The bottom line runs under the item, inset from the left and right by its
                // paddings.
                c.drawRect(child.getLeft() + px(bottom, bottom.startPadding), child.getBottom(), child.getRight() - px(bottom, bottom.endPadding),
                        child.getBottom() + px(bottom, bottom.width), paint);
            }
        }
    }
}
