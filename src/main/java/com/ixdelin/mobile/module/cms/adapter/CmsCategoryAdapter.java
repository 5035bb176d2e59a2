/*
 * Lists the user's chosen CMS categories in a drag-list adapter that has an edit mode. Each row
 * shows the category name, colored by selection and mode, and a delete button that appears only in
 * edit mode. The row and the button both carry the CmsType as their tag, so the click handlers
 * read the item back from the view and pass it to the item-click or delete listener. When CmsUtils
 * reports the first category as fixed, row 0 never shows a delete button and takes the hint color
 * when not selected.
 */
package com.ixdelin.mobile.module.cms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.cms.R;
import com.ixdelin.mobile.module.cms.models.CmsType;
import com.ixdelin.mobile.module.cms.utils.CmsUtils;
import com.ixdelin.mobile.module.common.widget.draglistview.DragItemAdapter;

import java.util.ArrayList;

/**
 * MY CATEGORY ADAPTER
 */
public class CmsCategoryAdapter extends DragItemAdapter<CmsType> {

    private OnItemClickListener itemClickListener;
    /**
     * Taken from the parent in createCategoryViewHolder and used for colors when binding, so a
     * holder must be created before any bind.
     */
    private Context context;
    /**
     * Handle view id and drag flag passed to every CategoryViewHolder; dragging is off.
     */
    private int layoutId = R.id.item_layout;
    private boolean dragEnabled = false;
    private boolean editMode;

    private OnDeleteListener deleteListener;

    @Override
    public void onBindDragViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    /**
     * Either listener may be null; the click handlers check before calling.
     */
    public CmsCategoryAdapter(ArrayList<CmsType> types, OnDeleteListener onDeleteListener, OnItemClickListener itemClickListener) {
        setItemList(types);
        this.deleteListener = onDeleteListener;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebinds all rows so the delete buttons and highlight color follow the new mode.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcms_item_category_my, parent, false);
        return new CategoryViewHolder(itemLayout);
    }

    public void bindCategoryViewHolder(CategoryViewHolder holder, int position) {
        // Calls the base class's onBindDragViewHolder directly, not the override above, so the two
        // bind entry points do not recurse.
        super.onBindDragViewHolder(holder, position);

        CmsType cmsType = itemList.get(position);
        holder.nameView.setText(cmsType.getName());
        // Highlight only for a selected category outside edit mode; in edit mode every row starts
        // with the major color.
        if (cmsType.isSelected() && !editMode) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
        }
        holder.rootView.setTag(cmsType);
        holder.deleteButton.setTag(cmsType);

        if(editMode){
            holder.deleteButton.setVisibility(View.VISIBLE);
        }else{
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CmsType cmsType = (CmsType) v.getTag();
                if(deleteListener != null){
                    deleteListener.onDelete(cmsType);
                }
            }
        });

        // Runs after the general rules, so it overrides them for row 0: an unselected first row in
        // edit mode ends with the hint color and no delete button.
        if (CmsUtils.isFirstCategoryFixed()) {
            if (position == 0) {
                if (!cmsType.isSelected()) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.normal_hint_color));
                }
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getStableItemId(int position) {
        // The category id must be non-null; its hashCode becomes the stable item id.
        return itemList.get(position).getId().hashCode();
    }

    public interface OnDeleteListener {
        void onDelete(CmsType item);
    }

    public interface OnItemClickListener {
        void onItemClick(CmsType item);
    }

    class CategoryViewHolder extends DragItemAdapter.ViewHolder {

        TextView nameView;
        ImageButton deleteButton;
        View rootView;

        CategoryViewHolder(View itemView) {
            super(itemView, layoutId, dragEnabled);
            rootView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.text);
            deleteButton = (ImageButton) itemView.findViewById(R.id.delete);
        }

        @Override
        public void onItemClicked(View view) {
            // The item comes from the tag set on rootView during binding.
            CmsType item = (CmsType) view.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }

        @Override
        public boolean onItemLongClicked(View v) {
            // Long presses are reported as handled and do nothing else.
            return true;
        }
    }
}
