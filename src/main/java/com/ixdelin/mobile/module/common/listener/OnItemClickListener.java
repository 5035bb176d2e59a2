/*
 * Single-method interface, so a lambda can implement it.
 */
package com.ixdelin.mobile.module.common.listener;

/**
 * 列表项点击，参数为位置
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
