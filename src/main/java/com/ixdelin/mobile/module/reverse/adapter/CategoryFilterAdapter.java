/*
 * Shows a list of categories in which one row is highlighted: its name is recolored and a
 * selection icon is shown. The highlighted index is held in the adapter and set by the
 * constructor. A row click stores the clicked index, rebinds every row and then passes the index
 * to the listener. When no listener is set, a click does nothing, and the highlight does not move
 * either.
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
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class CategoryFilterAdapter extends RecyclerView.Adapter<CategoryFilterAdapter.CategoryFilterViewHolder> {

    private Context context;
    private List<ReserveCategory> categories;
    private ItemClickListener itemClickListener;
    /**
     * Index into categories of the highlighted row; any value outside 0..size-1, such as -1,
     * leaves every row unhighlighted.
     */
    private int selectedPosition;

    public CategoryFilterAdapter(Context context, List<ReserveCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public CategoryFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_ attributes on the root of the item XML are
        // not applied, and RecyclerView gives the row its default layout params.
        return new CategoryFilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_category_filter, null));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryFilterViewHolder holder, int position) {

        ReserveCategory category = categories.get(position);
        holder.nameView.setText(category.getName());
        // Both branches set the color and the icon visibility, because a recycled holder would
        // otherwise keep the highlight of the row it showed before.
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
        // A null or empty list gives 0 rows, so onBindViewHolder is never called and categories is
        // never read in that case.
        return categories != null && !categories.isEmpty() ? categories.size() : 0;
    }

    class CategoryFilterViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView selectedIcon;

        public CategoryFilterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            selectedIcon = itemView.findViewById(R.id.iv_selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The new index is stored and every row rebound before the listener runs,
                        // so the listener sees the adapter already showing the new selection.
                        selectedPosition = getLayoutPosition();
                        notifyDataSetChanged();
                        // The second argument is always 0 here.
                        itemClickListener.onItemClick(getLayoutPosition(), 0);
                    }
                }
            });
        }
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
