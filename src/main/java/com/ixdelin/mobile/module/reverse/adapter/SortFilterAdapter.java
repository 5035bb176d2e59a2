/*
 * Shows sort options in the same row layout as the category filter, marking the selected option
 * with a highlight color and an icon. A click stores the clicked index, rebinds every row and then
 * notifies the listener, but only when a listener is set. setSelectedPosition moves the highlight
 * from outside without calling the listener.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveSortBean;

import java.util.List;

public class SortFilterAdapter extends RecyclerView.Adapter<SortFilterAdapter.SortFilterViewHolder> {

    private Context context;
    private List<ReserveSortBean> items;
    private ItemClickListener itemClickListener;
    /**
     * Index of the marked option; -1 or any out-of-range value marks none.
     */
    private int selectedPosition;

    public SortFilterAdapter(Context context, List<ReserveSortBean> items, int selectedPosition) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public SortFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the category filter row layout, so it relies on the same tv_name and iv_selected
        // ids.
        return new SortFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_category_filter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SortFilterViewHolder holder, int position) {

        ReserveSortBean bean = items.get(position);
        holder.nameView.setText(bean.getName());
        // Both branches set color and icon visibility, so recycled holders are reset.
        if (position == selectedPosition) {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_high_light));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    class SortFilterViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView selectedIcon;

        public SortFilterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Selection is updated and rebound before the listener call, so the
                        // listener sees the new mark in place.
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                        itemClickListener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //选中item
    public void setSelectedPosition(int selectedPosition) {

        // Example: setSelectedPosition(-1) clears the mark from every row; unlike a click, this
        // does not reach the listener.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
