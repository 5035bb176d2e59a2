/*
 * Supplies group header views for StickyHeaderDecoration, which groups adjacent positions whose
 * getItemId values match.
 */
package com.ixdelin.mobile.module.common.widget.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分组的头：getItemId 相同的相邻项属于同一组
 */
public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    VH onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(VH holder, int position);

    long getItemId(int position);
}
