/*
 * Shows categories as buttons; the row at the constructor's position gets the highlighted
 * background and text color. A click only reports the clicked index to the listener.
 * selectedPosition is never changed after construction, so the highlight stays on the starting
 * row.
 */
package com.ixdelin.mobile.module.reverse.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.reverse.R;
import com.ixdelin.mobile.module.reverse.model.ReserveCategory;

import java.util.List;

public class ReserveCategoryAdapter extends RecyclerView.Adapter<ReserveCategoryAdapter.CategoryViewHolder>{

    private List<ReserveCategory> categories;
    private ItemClickListener itemClickListener;
    /**
     * Assigned only in the constructor.
     */
    private int selectedPosition;


    public ReserveCategoryAdapter(List<ReserveCategory> categories, int position) {
        this.categories = categories;
        selectedPosition = position;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout_ attributes from the
        // XML are kept.
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mreserve_item_cagetory_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        ReserveCategory category = categories.get(position);

        // Both branches set background and text color so a recycled holder drops its earlier
        // style.
        if (selectedPosition == position) {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal_light_second);
            // Colors are read through the view's own context because this adapter holds no
            // Context.
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.secondary_navigation_bar_fc));
        }else {
            holder.nameView.setBackgroundResource(R.drawable.btn_order_normal);
            holder.nameView.setTextColor(holder.nameView.getContext().getResources().getColor(R.color.text_color_black));
        }
        holder.nameView.setText(category.getName());
    }

    @Override
    public int getItemCount() {
        // There is no null guard, so categories must be non-null.
        return categories.size();
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the clicked index with 0 as the second argument; nothing is done
                        // when no listener is set.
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
