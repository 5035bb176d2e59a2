/*
 * Package-private description of the lines drawn on the right and bottom of one list item, read by
 * ItemDividerDecoration.
 */
package com.ixdelin.mobile.module.common.widget.divider;

/**
 * 列表中一项的分割线：右侧一条、底部一条
 */
public class ItemDivider {

    final Line right;
    final Line bottom;

    ItemDivider(Line right, Line bottom) {
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * 一条线：是否显示、颜色、粗细（dp）、两端留白（dp）
     */
    static class Line {
        boolean show;
        int color;
        /**
         * Width and both paddings are in dp and count only when show is true.
         */
        int width;
        int startPadding;
        int endPadding;

        Line(boolean show, int color, int width, int startPadding, int endPadding) {
            this.show = show;
            this.color = color;
            this.width = width;
            this.startPadding = startPadding;
            this.endPadding = endPadding;
        }
    }
}
