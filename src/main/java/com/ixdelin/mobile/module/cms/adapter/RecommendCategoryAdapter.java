/*
 * Shows recommended CMS categories as plain name rows in a drag-list adapter with dragging off.
 * Binding tags each row's item view with its CmsType, and a click reads that tag back and hands
 * the category to the OnRecommendClickListener, if one is set.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.common.widget.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * Recommend category adapter
 */
public class RecommendCategoryAdapter extends DragItemAdapter<CmsType> {

    private OnRecommendClickListener listener;
    private int layoutId = R.id.item_layout;
    /**
     * Passed to every RecommendViewHolder along with the handle id; dragging stays off.
     */
    private boolean dragEnabled = false;

    @Override
    public void onBindDragViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        bindRecommendViewHolder((RecommendViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecommendViewHolder((RecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRecommendViewHolder(parent, viewType);
    }

    public RecommendCategoryAdapter(ArrayList<CmsType> types, OnRecommendClickListener listener){
        setItemList(types);
        this.listener = listener;
    }

    class RecommendViewHolder extends DragItemAdapter.ViewHolder {

        TextView nameView;

        RecommendViewHolder(View itemView) {
            super(itemView, layoutId, dragEnabled);
            nameView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onItemClicked(View view) {
            // Relies on the tag set on itemView in bindRecommendViewHolder.
            CmsType item = (CmsType) view.getTag();
            if(listener != null){
                listener.onRecommendClick(item);
            }
        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Long presses are reported as handled and do nothing else.
            return true;
        }
    }

    public RecommendViewHolder createRecommendViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcms_item_category_recommend, parent, false);
        return new RecommendViewHolder(itemLayout);
    }

    public void bindRecommendViewHolder(RecommendViewHolder holder, int position) {
        // Calls the base class's onBindDragViewHolder, not the override, so the two bind paths do
        // not loop.
        super.onBindDragViewHolder(holder, position);
        String name = itemList.get(position).getName();
        holder.nameView.setText(name);

        // Tagging on every bind keeps the tag matching the row's current item after the view is
        // recycled.
        holder.itemView.setTag(itemList.get(position));
    }

    @Override
    public long getStableItemId(int position) {
        // The category id must be non-null; its hashCode is the stable item id.
        return itemList.get(position).getId().hashCode();
    }


    public interface OnRecommendClickListener {
        void onRecommendClick(CmsType item);
    }
}
