/*
 * Shows the shop's product categories as a selectable list, drawing one row bold and white with
 * the major color and the rest plain on the list background. The screen that owns the list picks
 * the row through setSelectedPosition, which redraws every row, and a tap is only reported through
 * the click listener, so the highlight moves only when the owner calls setSelectedPosition.
 */
package com.ixdelin.mobile.module.business.adapters.cart;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;

import java.util.List;

public class ProductCategoryAdapter extends RecyclerView.Adapter<ProductCategoryAdapter.ProductCategoryViewHolder> {

    /**
     * Supplied by the constructor and used for color lookups, so it must be set before the first
     * bind.
     */
    public Context context;
    private List<WaimaiProductCategory> categories;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; -1 clears
     * the highlight from every row.
     */
    private int selectedPosition;
    public ProductCategoryAdapter(List<WaimaiProductCategory> categories,Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public ProductCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mbusiness_item_waimai_product_category, parent, false);
        return new ProductCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProductCategoryViewHolder holder, final int position) {
        holder.nameText.setText(categories.get(position).getName());

        // Both non-selected branches set background, color and typeface, because recycled rows may
        // still carry the selected style.
        if(selectedPosition != -1){
            if(selectedPosition == position) {
                holder.nameText.setBackgroundResource(R.color.white);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
                holder.nameText.setTypeface(null, Typeface.BOLD);
            }else {
                holder.nameText.setBackgroundResource(R.color.r_color_category_list_bg);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_minor));
                holder.nameText.setTypeface(null, Typeface.NORMAL);
            }
        }else {
            holder.nameText.setBackgroundResource(R.color.r_color_category_list_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            holder.nameText.setTypeface(null, Typeface.NORMAL);
        }

        // The position is captured at bind time and passed unchanged to the listener; with no
        // listener set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    categoryClickListener.onCategoryClick(v, position);
                }
            }
        });
    }


    OnProductCategoryClickListener categoryClickListener;

    public void setOnCategoryClickListener(OnProductCategoryClickListener listener) {
        categoryClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnProductCategoryClickListener {

        void onCategoryClick(View view, int position);
    }

    /**
     * Keeps the view in its own public final field besides the inherited itemView, and the click
     * listener is attached to it on every bind.
     */
    public static class ProductCategoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;

        public  final View itemView;

        public ProductCategoryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.waimai_product_category_name);
            itemView=view;
        }
    }

    //设置选中项
    public void setSelectedPosition(int selectedPosition) {
        // Redraws all rows so the old and new selections both update.
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }
}
