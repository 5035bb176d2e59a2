/*
 * Adapter base for a reorderable list. It keeps items in itemList and reports ids from
 * getStableItemId. Subclasses call onBindDragViewHolder to route item clicks and long clicks to
 * the holder.
 */
package com.ixdelin.mobile.module.common.widget.draglistview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 可拖动排序的列表的适配器基类：持有条目列表（itemList），条目以 getStableItemId 为稳定 id；
 * 子类创建并绑定 ViewHolder，绑定时调用 onBindDragViewHolder 接上条目的点击与长按
 */
public abstract class DragItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> itemList;

    public DragItemAdapter() {
        // Set in the constructor because stable ids can only be turned on before the adapter is
        // attached to a RecyclerView.
        setHasStableIds(true);
    }

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
        // Full refresh. The list is held by reference, so changes made to it from outside need
        // their own notify call.
        notifyDataSetChanged();
    }

    public abstract long getStableItemId(int position);

    @Override
    public long getItemId(int position) {
        return getStableItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList == null ? 0 : itemList.size();
    }

    public void onBindDragViewHolder(final ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.onItemClicked(v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no click follows.
                return holder.onItemLongClicked(v);
            }
        });
    }

    /**
     * 条目的 ViewHolder：handleResId 为拖动把手的视图，dragOnLongPress 为长按开始拖动
     */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView, int handleResId, boolean dragOnLongPress) {
            super(itemView);
        }

        public abstract void onItemClicked(View view);

        public abstract boolean onItemLongClicked(View view);
    }
}
