/*
 * Callback through which list adapters report a tapped row and the in-row action that was chosen.
 */
package com.ixdelin.mobile.module.reverse.adapter;

/**
 * 列表项点击：position 为被点击的行，action 为行内的操作
 */
public interface ItemClickListener {
    void onItemClick(int position, int action);

    /**
     * 只点了行（行内没有别的操作）
     */
    default void onItemClick(int position) {
        onItemClick(position, 0);
    }
}
