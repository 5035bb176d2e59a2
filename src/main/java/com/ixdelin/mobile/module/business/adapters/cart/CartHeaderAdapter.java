/*
 * Supplies section headers for a product list shown with sticky headers. A row position indexes
 * the products list, and that product's head index picks the category whose name the header shows.
 * onCreateViewHolder and onBindViewHolder delegate to the public create and bind methods.
 * getItemId returns the head index, so every row of one category reports the same id.
 */
package com.ixdelin.mobile.module.business.adapters.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.business.R;
import com.ixdelin.mobile.module.business.models.WaimaiProductCategory;
import com.ixdelin.mobile.module.common.models.Product;
import com.ixdelin.mobile.module.common.widget.stickyheader.StickyHeaderAdapter;

import java.util.List;

public class CartHeaderAdapter implements StickyHeaderAdapter<CartHeaderAdapter.HeaderHolder> {
    private Context context;
    private List<Product> products;
    private List<WaimaiProductCategory> categories;

    @Override
    public void onBindViewHolder(HeaderHolder holder, int position) {
        bindHeaderHolder(holder, position);
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent) {
        return createHeaderHolder(parent);
    }

    public CartHeaderAdapter(Context context, List<Product> products, List<WaimaiProductCategory> categories) {
        this.context = context;
        this.products = products;
        this.categories = categories;
    }

    public HeaderHolder createHeaderHolder(ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.mbusiness_item_waimai_header, parent, false);
        return new HeaderHolder(root);
    }

    public void bindHeaderHolder(HeaderHolder holder, int position) {
        // The position must be valid in products and the head index valid in categories, or the
        // lookup throws.
        String name = categories.get(products.get(position).getHeadIndex()).getName();
        holder.nameView.setText(name);
    }

    @Override
    public long getItemId(int position) {
        // Rows that share a head index return equal ids here, unlike a per-row id.
        return products.get(position).getHeadIndex();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public HeaderHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.head_name);
        }
    }
}
