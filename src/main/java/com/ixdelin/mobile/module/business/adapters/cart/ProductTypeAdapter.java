/*
 * Shows product types as a selectable list and moves the highlight itself when a row is tapped.
 * Each holder's click handler saves the tapped position, redraws all rows, then tells the optional
 * listener, so the listener runs after the new selection has been recorded.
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
import com.ixdelin.mobile.module.common.models.ProductType;

import java.util.List;

public class ProductTypeAdapter extends RecyclerView.Adapter<ProductTypeAdapter.ProductTypeViewHolder> {

    public Context context;
    private List<ProductType> productTypes;
    /**
     * Starts at 0, so the first type is highlighted before any tap; there is no setter, only a tap
     * changes it.
     */
    private  int selectedPosition = 0;


    public ProductTypeAdapter(List<ProductType> products, Context context) {
        this.productTypes = products;
        this.context=context;
    }

    @Override
    public ProductTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mbusiness_item_waimai_product_category, parent, false);
        return new ProductTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductTypeViewHolder holder,int i) {


        holder.nameText.setText(productTypes.get(i).getName());

        // Selected and unselected rows both set background, color and typeface, so recycled rows
        // do not keep the old style.
        if (selectedPosition == i) {
            holder.nameText.setBackgroundResource(R.color.white);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_major));
            holder.nameText.setTypeface(null, Typeface.BOLD);
        } else {
            holder.nameText.setBackgroundResource(R.color.r_color_category_list_bg);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.r_color_minor));
            holder.nameText.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Optional; taps still move the highlight when no listener is set.
     */
    OnProductTypeClickListener listener;

    public void setOnProductTypeClickListener(OnProductTypeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    public interface OnProductTypeClickListener {

        void onProductTypeClick(View view, int i);
    }

    /**
     * An inner, non-static class so the click handler can write selectedPosition and call
     * notifyDataSetChanged on the adapter.
     */
    public  class ProductTypeViewHolder extends RecyclerView.ViewHolder {

        public  TextView nameText;


        public ProductTypeViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.waimai_product_category_name);


            // Attached once per holder, not per bind, and reads the position at click time, so it
            // stays correct after rows are rebound.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition= getLayoutPosition();
                    notifyDataSetChanged();
                   if (listener != null){
                       // getLayoutPosition is read again here, after notifyDataSetChanged, for the
                       // position passed to the listener.
                       listener.onProductTypeClick(view, getLayoutPosition());
                   }
                }
            });
        }
    }


}
