/*
 * Collects the right and bottom line settings and hands them to a new ItemDivider.
 */
package com.ixdelin.mobile.module.common.widget.divider;

/**
 * 分割线的构造：没有设置的一侧不画线
 */
public class ItemDividerBuilder {

    /**
     * Hidden, zero-sized defaults, so a side that is never set reserves no space and is not drawn.
     */
    private ItemDivider.Line right = new ItemDivider.Line(false, 0, 0, 0, 0);
    private ItemDivider.Line bottom = new ItemDivider.Line(false, 0, 0, 0, 0);

    public ItemDividerBuilder setRightLine(boolean show, int color, int widthDp, int startPaddingDp, int endPaddingDp) {
        right = new ItemDivider.Line(show, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public ItemDividerBuilder setBottomLine(boolean show, int color, int widthDp, int startPaddingDp, int endPaddingDp) {
        // Each setter replaces the whole line, so a later call overrides an earlier one.
        bottom = new ItemDivider.Line(show, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public ItemDivider build() {
        return new ItemDivider(right, bottom);
    }
}
