/*
 * Shows each gift product of one gift promotion as a checkbox whose checked state lives in the
 * product itself. Binding writes the product's state into the box. A user toggle writes it back
 * and then calls the shared listener, so the owner can react to the new selection. The enabled
 * flag applies to every row alike, so either all boxes are clickable or none are.
 */
package com.ixdelin.mobile.module.business.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.Gift;

import java.util.List;

/**
 * 一个赠品活动的赠品，勾选即选中；未达门槛时不可选
 */
public class GiftProductAdapter extends RecyclerView.Adapter<GiftProductAdapter.ProductHolder> {

    /**
     * The list is read in place, so a toggle changes its products directly.
     */
    private final List<Gift.GiftProduct> products;
    private final boolean enabled;
    private final OnCheckChangeListener listener;

    public interface OnCheckChangeListener {
        void onCheckChange();
    }

    public GiftProductAdapter(List<Gift.GiftProduct> products, boolean enabled, OnCheckChangeListener listener) {
        this.products = products;
        this.enabled = enabled;
        this.listener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder((CheckBox) LayoutInflater.from(parent.getContext()).inflate(R.layout.mbusiness_item_gift_product, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        final Gift.GiftProduct product = products.get(position);
        // Drop the listener left from an earlier bind first, or setChecked below would fire it and
        // write this product's state into the previously bound product.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(product.getTitle());
        holder.check.setChecked(product.isChecked());
        holder.check.setEnabled(enabled);
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                product.setChecked(isChecked);
                listener.onCheckChange();
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        CheckBox check;

        ProductHolder(CheckBox itemView) {
            super(itemView);
            check = itemView;
        }
    }
}
